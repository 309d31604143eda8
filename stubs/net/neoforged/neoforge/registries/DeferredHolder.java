// Stand-in for NeoForge's DeferredHolder: a registered entry, resolved once its registry's RegisterEvent has run.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

public class DeferredHolder<R, T extends R> implements Holder<R>, Supplier<T> {
    private final ResourceLocation id;
    private T value;

    protected DeferredHolder(ResourceLocation id) { this.id = id; }

    public ResourceLocation getId() { return id; }

    /**
     * NeoForge looks the value up in the registry by id; here only bind sets it.
     */
    void bind(T v) { value = v; }

    @Override
    public T get() {
        if (value == null) throw new NullPointerException("Trying to access unbound value: " + id);
        return value;
    }

    @Override
    public R value() { return get(); }

    @Override
    public String toString() { return "DeferredHolder{" + id + "}"; }
}
