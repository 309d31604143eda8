// Stand-in for the game's BlockPos: a block position, packed into a long like the game's.
package net.minecraft.core;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class BlockPos extends Vec3i {
    public static final BlockPos ZERO = new BlockPos(0, 0, 0);

    public BlockPos(int x, int y, int z) { super(x, y, z); }

    public static BlockPos containing(double x, double y, double z) {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public long asLong() {
        return ((long) x & 0x3FFFFFFL) << 38 | ((long) z & 0x3FFFFFFL) << 12 | ((long) y & 0xFFFL);
    }

    public static BlockPos of(long packed) {
        return new BlockPos((int) (packed >> 38), (int) (packed << 52 >> 52), (int) (packed << 26 >> 38));
    }

    public static long asColumn(int x, int z) { return ((long) x << 32) | (z & 0xFFFFFFFFL); }

    /**
     * Always builds a new position, even for a zero offset, where the game's returns this.
     */
    public BlockPos offset(int dx, int dy, int dz) { return new BlockPos(x + dx, y + dy, z + dz); }

    public BlockPos above() { return offset(0, 1, 0); }

    public BlockPos below() { return offset(0, -1, 0); }

    public BlockPos immutable() { return this; }

    /** Every position in the box; the one cursor is reused, so callers keep copies with immutable(). */
    public static Iterable<BlockPos> betweenClosed(BlockPos a, BlockPos b) {
        int x0 = Math.min(a.getX(), b.getX()), y0 = Math.min(a.getY(), b.getY()), z0 = Math.min(a.getZ(), b.getZ());
        int x1 = Math.max(a.getX(), b.getX()), y1 = Math.max(a.getY(), b.getY()), z1 = Math.max(a.getZ(), b.getZ());
        return () -> new Iterator<>() {
            final MutableBlockPos cur = new MutableBlockPos();
            int i = 0;
            final int w = x1 - x0 + 1, h = y1 - y0 + 1, total = w * h * (z1 - z0 + 1);

            public boolean hasNext() { return i < total; }

            public BlockPos next() {
                if (i >= total) throw new NoSuchElementException();
                cur.set(x0 + i % w, y0 + (i / w) % h, z0 + i / (w * h));
                i++;
                return cur;
            }
        };
    }

    public static class MutableBlockPos extends BlockPos {
        public MutableBlockPos() { super(0, 0, 0); }

        public MutableBlockPos set(int x, int y, int z) {
            this.x = x;
            this.y = y;
            this.z = z;
            return this;
        }

        @Override
        public BlockPos immutable() { return new BlockPos(x, y, z); }
    }
}
