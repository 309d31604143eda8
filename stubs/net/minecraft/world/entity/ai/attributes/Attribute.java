// Stand-in for the game's Attribute: a named value with a default and a range.
package net.minecraft.world.entity.ai.attributes;

public class Attribute {
    private final double defaultValue, min, max;

    public Attribute(double defaultValue, double min, double max) {
        this.defaultValue = defaultValue;
        this.min = min;
        this.max = max;
    }

    public double getDefaultValue() { return defaultValue; }

    public double sanitizeValue(double v) { return Double.isNaN(v) ? min : Math.max(min, Math.min(max, v)); }
}
