// Stand-in for the game's ListTag: a list of tags of one type.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public final class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();

    @Override
    public Tag get(int i) { return list.get(i); }

    @Override
    public int size() { return list.size(); }

    /**
     * Mixed tag types are accepted here, unlike the game's list, which throws when an added tag's
     * type differs.
     */
    @Override
    public void add(int i, Tag t) { list.add(i, t); }

    @Override
    public Tag set(int i, Tag t) { return list.set(i, t); }

    @Override
    public Tag remove(int i) { return list.remove(i); }

    public String getString(int i) {
        return i >= 0 && i < size() && get(i) instanceof StringTag s ? s.getAsString() : "";
    }

    public CompoundTag getCompound(int i) {
        return i >= 0 && i < size() && get(i) instanceof CompoundTag c ? c : new CompoundTag();
    }

    public byte getElementType() { return list.isEmpty() ? 0 : list.get(0).getId(); }

    @Override
    public byte getId() { return TAG_LIST; }

    @Override
    public ListTag copy() {
        ListTag l = new ListTag();
        for (Tag t : list) l.add(t.copy());
        return l;
    }

    @Override
    public String getAsString() { return list.toString(); }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeByte(getElementType());
        out.writeInt(list.size());
        for (Tag t : list) t.write(out);
    }
}
