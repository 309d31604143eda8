// Stand-in for the game's Attributes: the attributes the mod reads, with their vanilla defaults and ranges.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

public final class Attributes {
    private static final Map<ResourceLocation, Holder<Attribute>> BY_ID = new LinkedHashMap<>();

    public static final Holder<Attribute> MAX_HEALTH = reg("generic.max_health", 20, 1, 1024);
    public static final Holder<Attribute> ATTACK_DAMAGE = reg("generic.attack_damage", 2, 0, 2048);
    public static final Holder<Attribute> ATTACK_SPEED = reg("generic.attack_speed", 4, 0, 1024);
    public static final Holder<Attribute> ARMOR = reg("generic.armor", 0, 0, 30);
    public static final Holder<Attribute> ARMOR_TOUGHNESS = reg("generic.armor_toughness", 0, 0, 20);
    public static final Holder<Attribute> MOVEMENT_SPEED = reg("generic.movement_speed", 0.7, 0, 1024);
    public static final Holder<Attribute> FOLLOW_RANGE = reg("generic.follow_range", 32, 0, 2048);
    public static final Holder<Attribute> KNOCKBACK_RESISTANCE = reg("generic.knockback_resistance", 0, 0, 1);
    public static final Holder<Attribute> LUCK = reg("generic.luck", 0, -1024, 1024);

    private static Holder<Attribute> reg(String id, double def, double min, double max) {
        // Direct holders, unlike the game's registered references, carry no registry key, so idOf
        // and byId look ids up in BY_ID.
        Holder<Attribute> h = Holder.direct(new Attribute(def, min, max));
        BY_ID.put(ResourceLocation.withDefaultNamespace(id), h);
        return h;
    }

    public static ResourceLocation idOf(Holder<Attribute> h) {
        return BY_ID.entrySet().stream().filter(e -> e.getValue().equals(h)).findFirst().orElseThrow().getKey();
    }

    public static Holder<Attribute> byId(ResourceLocation id) { return BY_ID.get(id); }

    private Attributes() {}
}
