// Stand-in for the game's FoodProperties.
package net.minecraft.world.food;

public record FoodProperties(int nutrition, float saturation) {
    public static class Builder {
        private int nutrition;
        private float modifier;

        public Builder nutrition(int n) {
            nutrition = n;
            return this;
        }

        public Builder saturationModifier(float m) {
            modifier = m;
            return this;
        }

        /** Saturation is nutrition times the modifier times two. */
        public FoodProperties build() { return new FoodProperties(nutrition, nutrition * modifier * 2f); }
    }
}
