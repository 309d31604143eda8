// Stand-in for the game's NBT Tag: the common type of the stand-in's tag classes, with their binary form.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public interface Tag {
    int TAG_BYTE = 1;
    int TAG_INT = 3;
    int TAG_LONG = 4;
    int TAG_FLOAT = 5;
    int TAG_DOUBLE = 6;
    int TAG_STRING = 8;
    int TAG_LIST = 9;
    int TAG_COMPOUND = 10;
    int TAG_INT_ARRAY = 11;

    byte getId();

    Tag copy();

    String getAsString();

    void write(DataOutput out) throws IOException;

    /**
     * Reads with no byte or nesting limit, unlike the game, whose NbtAccounter caps both while
     * reading.
     */
    static Tag read(byte id, DataInput in) throws IOException {
        switch (id) {
            case TAG_STRING: return StringTag.valueOf(in.readUTF());
            case TAG_LIST: {
                ListTag l = new ListTag();
                byte el = in.readByte();
                int n = in.readInt();
                for (int i = 0; i < n; i++) l.add(read(el, in));
                return l;
            }
            case TAG_COMPOUND: {
                CompoundTag c = new CompoundTag();
                for (byte t = in.readByte(); t != 0; t = in.readByte()) {
                    String k = in.readUTF();
                    c.put(k, read(t, in));
                }
                return c;
            }
            case TAG_INT_ARRAY: {
                int[] a = new int[in.readInt()];
                for (int i = 0; i < a.length; i++) a[i] = in.readInt();
                return new IntArrayTag(a);
            }
            default: return NumericTag.read(id, in);
        }
    }
}
