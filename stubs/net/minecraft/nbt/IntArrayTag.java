// Stand-in for the game's IntArrayTag.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

public final class IntArrayTag implements Tag {
    private final int[] value;

    /**
     * Copies the array in and out, unlike the game's tag, which keeps and returns the caller's
     * array itself.
     */
    public IntArrayTag(int[] value) { this.value = value.clone(); }

    public int[] getAsIntArray() { return value.clone(); }

    @Override
    public byte getId() { return TAG_INT_ARRAY; }

    @Override
    public Tag copy() { return new IntArrayTag(value); }

    @Override
    public String getAsString() { return Arrays.toString(value); }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeInt(value.length);
        for (int v : value) out.writeInt(v);
    }

    @Override
    public boolean equals(Object o) { return o instanceof IntArrayTag t && Arrays.equals(t.value, value); }

    @Override
    public int hashCode() { return Arrays.hashCode(value); }
}
