// Stand-in for NeoForge's AttachmentType: data kept on an entity, made on first use and saved with it.
package net.neoforged.neoforge.attachment;

import java.util.function.Supplier;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.common.util.INBTSerializable;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public final class AttachmentType<T> {
    private final Supplier<T> factory;
    private final boolean copyOnDeath;

    private AttachmentType(Supplier<T> factory, boolean copyOnDeath) {
        this.factory = factory;
        this.copyOnDeath = copyOnDeath;
    }

    public static <S extends Tag, T extends INBTSerializable<S>> Builder<T> serializable(Supplier<T> factory) { return new Builder<>(factory); }

    public T create() { return factory.get(); }

    public boolean copyOnDeath() { return copyOnDeath; }

    public static AttachmentType<?> byId(ResourceLocation id) { return NeoForgeRegistries.ATTACHMENT_TYPES.get(id); }

    /** Writes the value under this type's registry id. */
    @SuppressWarnings("unchecked")
    public void write(CompoundTag into, Object value, HolderLookup.Provider prov) {
        ResourceLocation id = NeoForgeRegistries.ATTACHMENT_TYPES.getKey(this);
        if (id != null && value instanceof INBTSerializable<?> s) into.put(id.toString(), ((INBTSerializable<Tag>) s).serializeNBT(prov));
    }

    @SuppressWarnings("unchecked")
    public T read(CompoundTag from, HolderLookup.Provider prov) {
        T v = create();
        ((INBTSerializable<Tag>) v).deserializeNBT(prov, from.get(NeoForgeRegistries.ATTACHMENT_TYPES.getKey(this).toString()));
        return v;
    }

    public static final class Builder<T> {
        private final Supplier<T> factory;
        private boolean copyOnDeath;

        private Builder(Supplier<T> factory) { this.factory = factory; }

        public Builder<T> copyOnDeath() {
            copyOnDeath = true;
            return this;
        }

        public AttachmentType<T> build() { return new AttachmentType<>(factory, copyOnDeath); }
    }
}
