// Stand-in for the game's CompoundTag: named tags with typed getters that fall back to empty values.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class CompoundTag implements Tag {
    /**
     * Keeps keys in the order they were put, so getAllKeys, write and the text follow it, while
     * the game's keeps them in a hash map with no set order.
     */
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    /**
     * Stores a null tag as given, where the game's put throws IllegalArgumentException.
     */
    public Tag put(String key, Tag tag) { return tags.put(key, tag); }

    public Tag get(String key) { return tags.get(key); }

    public void remove(String key) { tags.remove(key); }

    public void putString(String k, String v) { put(k, StringTag.valueOf(v)); }

    public void putInt(String k, int v) { put(k, new NumericTag(TAG_INT, v)); }

    public void putLong(String k, long v) { put(k, new NumericTag(TAG_LONG, v)); }

    public void putBoolean(String k, boolean v) { put(k, new NumericTag(TAG_BYTE, (byte) (v ? 1 : 0))); }

    public void putFloat(String k, float v) { put(k, new NumericTag(TAG_FLOAT, v)); }

    public void putDouble(String k, double v) { put(k, new NumericTag(TAG_DOUBLE, v)); }

    public void putIntArray(String k, int[] v) { put(k, new IntArrayTag(v)); }

    public void putUUID(String k, UUID id) {
        long m = id.getMostSignificantBits(), l = id.getLeastSignificantBits();
        putIntArray(k, new int[]{(int) (m >> 32), (int) m, (int) (l >> 32), (int) l});
    }

    private Number num(String k) { return tags.get(k) instanceof NumericTag n ? n.getAsNumber() : 0; }

    public int getInt(String k) { return num(k).intValue(); }

    public long getLong(String k) { return num(k).longValue(); }

    public float getFloat(String k) { return num(k).floatValue(); }

    public double getDouble(String k) { return num(k).doubleValue(); }

    public boolean getBoolean(String k) { return num(k).byteValue() != 0; }

    public String getString(String k) { return tags.get(k) instanceof StringTag s ? s.getAsString() : ""; }

    public int[] getIntArray(String k) { return tags.get(k) instanceof IntArrayTag a ? a.getAsIntArray() : new int[0]; }

    public boolean hasUUID(String k) { return getIntArray(k).length == 4; }

    public UUID getUUID(String k) {
        int[] a = getIntArray(k);
        if (a.length != 4) throw new IllegalArgumentException("Expected UUID-Array to be of length 4, but found " + a.length);
        return new UUID((long) a[0] << 32 | (a[1] & 0xFFFFFFFFL), (long) a[2] << 32 | (a[3] & 0xFFFFFFFFL));
    }

    public CompoundTag getCompound(String k) { return tags.get(k) instanceof CompoundTag c ? c : new CompoundTag(); }

    public ListTag getList(String k, int type) {
        if (tags.get(k) instanceof ListTag l && (l.isEmpty() || l.getElementType() == type)) return l;
        return new ListTag();
    }

    public boolean contains(String k) { return tags.containsKey(k); }

    public Set<String> getAllKeys() { return tags.keySet(); }

    public boolean isEmpty() { return tags.isEmpty(); }

    public int size() { return tags.size(); }

    @Override
    public byte getId() { return TAG_COMPOUND; }

    @Override
    public CompoundTag copy() {
        CompoundTag c = new CompoundTag();
        tags.forEach((k, v) -> c.put(k, v.copy()));
        return c;
    }

    @Override
    public String getAsString() { return tags.toString(); }

    @Override
    public void write(DataOutput out) throws IOException {
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            out.writeByte(e.getValue().getId());
            out.writeUTF(e.getKey());
            e.getValue().write(out);
        }
        out.writeByte(0);
    }

    @Override
    public boolean equals(Object o) { return o instanceof CompoundTag c && c.tags.equals(tags); }

    @Override
    public int hashCode() { return tags.hashCode(); }

    @Override
    public String toString() { return getAsString(); }
}
