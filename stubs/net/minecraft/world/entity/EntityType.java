// Stand-in for the game's EntityType: makes entities of one kind, with their size, registry id and tags from data.
package net.minecraft.world.entity;

import com.google.gson.JsonElement;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    public static final EntityType<net.minecraft.world.entity.player.Player> PLAYER = BuiltInRegistries.ENTITY_TYPE.register(
            ResourceLocation.withDefaultNamespace("player"),
            Builder.<net.minecraft.world.entity.player.Player>of((t, l) -> null, MobCategory.MISC).sized(0.6F, 1.8F).eyeHeight(1.62F).build("player"));
    public static final EntityType<LightningBolt> LIGHTNING_BOLT = BuiltInRegistries.ENTITY_TYPE.register(
            ResourceLocation.withDefaultNamespace("lightning_bolt"),
            Builder.of(LightningBolt::new, MobCategory.MISC).sized(0.0F, 0.0F).build("lightning_bolt"));

    /** Entity-type tags from data/<ns>/tags/entity_type/*.json on the classpath: each tag's member ids, from every file. */
    private static Map<ResourceLocation, Set<String>> tags;
    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final float width, height, eyeHeight;
    private final int trackingRange;
    private final boolean fireImmune;

    EntityType(EntityFactory<T> factory, MobCategory category, float width, float height, float eyeHeight, int trackingRange, boolean fireImmune) {
        this.factory = factory;
        this.category = category;
        this.width = width;
        this.height = height;
        this.eyeHeight = eyeHeight;
        this.trackingRange = trackingRange;
        this.fireImmune = fireImmune;
    }

    public T create(Level level) { return factory.create(this, level); }

    public static ResourceLocation getKey(EntityType<?> type) { return BuiltInRegistries.ENTITY_TYPE.getKey(type); }

    public boolean is(TagKey<EntityType<?>> tag) {
        // Tag files are read once, on first use, and kept; the game rebuilds its tags on every
        // data reload.
        if (tags == null) {
            tags = new HashMap<>();
            SimpleJsonResourceReloadListener.scan("tags").forEach((id, json) -> {
                if (!id.getPath().startsWith("entity_type/")) return;
                Set<String> members = tags.computeIfAbsent(ResourceLocation.fromNamespaceAndPath(id.getNamespace(), id.getPath().substring(12)), k -> new HashSet<>());
                // A value naming another tag with # is kept as a plain id and never matches, where
                // the game expands it to that tag's members.
                for (JsonElement v : json.getAsJsonObject().getAsJsonArray("values")) members.add(v.getAsString());
            });
        }
        return tags.getOrDefault(tag.location(), Set.of()).contains(String.valueOf(getKey(this)));
    }

    public String getDescriptionId() {
        ResourceLocation id = getKey(this);
        return "entity." + id.getNamespace() + "." + id.getPath();
    }

    public Component getDescription() { return Component.translatable(getDescriptionId()); }

    public MobCategory getCategory() { return category; }

    public float getWidth() { return width; }

    public float getHeight() { return height; }

    public float getEyeHeight() { return eyeHeight; }

    public int clientTrackingRange() { return trackingRange; }

    public boolean fireImmune() { return fireImmune; }

    @Override
    public String toString() { return String.valueOf(getKey(this)); }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private float width = 0.6F, height = 1.8F, eyeHeight = -1, scale = 1;
        private int trackingRange = 5;
        private boolean fireImmune;

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory, category);
        }

        public Builder<T> sized(float w, float h) {
            width = w;
            height = h;
            return this;
        }

        public Builder<T> eyeHeight(float e) {
            eyeHeight = e;
            return this;
        }

        public Builder<T> spawnDimensionsScale(float s) {
            scale = s;
            return this;
        }

        public Builder<T> clientTrackingRange(int r) {
            trackingRange = r;
            return this;
        }

        public Builder<T> fireImmune() {
            fireImmune = true;
            return this;
        }

        public EntityType<T> build(String id) {
            // The scale from spawnDimensionsScale is not passed on; the game uses it when checking
            // room to spawn.
            return new EntityType<>(factory, category, width, height, eyeHeight < 0 ? height * 0.85F : eyeHeight, trackingRange, fireImmune);
        }
    }
}
