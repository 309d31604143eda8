// Stand-in for the game's AttributeInstance: a base value and modifiers by id, combined by operation.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

public class AttributeInstance {
    private final Holder<Attribute> attribute;
    private double base;
    private final Map<ResourceLocation, AttributeModifier> modifiers = new LinkedHashMap<>();

    public AttributeInstance(Holder<Attribute> attribute, double base) {
        this.attribute = attribute;
        this.base = base;
    }

    public double getBaseValue() { return base; }

    /**
     * Only stores the value; the game's setter also marks the instance dirty so the change gets
     * synced.
     */
    public void setBaseValue(double v) { base = v; }

    public void addOrUpdateTransientModifier(AttributeModifier m) { modifiers.put(m.id(), m); }

    public void removeModifier(ResourceLocation id) { modifiers.remove(id); }

    /** Base plus flat modifiers, then grown by base multipliers, then by total multipliers. */
    public double getValue() {
        double v = base;
        for (AttributeModifier m : modifiers.values()) if (m.operation() == AttributeModifier.Operation.ADD_VALUE) v += m.amount();
        double out = v;
        for (AttributeModifier m : modifiers.values()) if (m.operation() == AttributeModifier.Operation.ADD_MULTIPLIED_BASE) out += v * m.amount();
        for (AttributeModifier m : modifiers.values()) if (m.operation() == AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL) out *= 1 + m.amount();
        return attribute.value().sanitizeValue(out);
    }
}
