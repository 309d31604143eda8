// Stand-in for the game's RandomSource.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    int nextInt(int bound);

    double nextDouble();

    float nextFloat();

    boolean nextBoolean();

    static RandomSource create() { return create(new Random().nextLong()); }

    static RandomSource create(long seed) {
        Random r = new Random(seed);
        return new RandomSource() {
            public int nextInt(int bound) { return r.nextInt(bound); }

            public double nextDouble() { return r.nextDouble(); }

            public float nextFloat() { return r.nextFloat(); }

            public boolean nextBoolean() { return r.nextBoolean(); }
        };
    }
}
