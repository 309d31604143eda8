// Stand-in for the game's numeric NBT tags (byte, int, long, float, double) in one class.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class NumericTag implements Tag {
    private final byte id;
    private final Number value;

    NumericTag(int id, Number value) {
        this.id = (byte) id;
        this.value = value;
    }

    public Number getAsNumber() { return value; }

    @Override
    public byte getId() { return id; }

    @Override
    public Tag copy() { return this; }

    @Override
    public String getAsString() { return value.toString(); }

    @Override
    public void write(DataOutput out) throws IOException {
        switch (id) {
            case TAG_BYTE -> out.writeByte(value.byteValue());
            case TAG_INT -> out.writeInt(value.intValue());
            case TAG_LONG -> out.writeLong(value.longValue());
            case TAG_FLOAT -> out.writeFloat(value.floatValue());
            default -> out.writeDouble(value.doubleValue());
        }
    }

    static NumericTag read(byte id, DataInput in) throws IOException {
        return switch (id) {
            case TAG_BYTE -> new NumericTag(id, in.readByte());
            case TAG_INT -> new NumericTag(id, in.readInt());
            case TAG_LONG -> new NumericTag(id, in.readLong());
            case TAG_FLOAT -> new NumericTag(id, in.readFloat());
            case TAG_DOUBLE -> new NumericTag(id, in.readDouble());
            // Short, byte array and long array tags are not read here and end in this IOException,
            // unlike the game, which reads them.
            default -> throw new IOException("Unknown tag type " + id);
        };
    }

    @Override
    public boolean equals(Object o) { return o instanceof NumericTag n && n.id == id && n.value.equals(value); }

    @Override
    public int hashCode() { return value.hashCode(); }

    @Override
    public String toString() { return getAsString(); }
}
