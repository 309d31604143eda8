// Stand-in for the game's NonNullList: a fixed-size list whose empty slots hold a default.
package net.minecraft.core;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NonNullList<E> extends AbstractList<E> {
    private final List<E> list;
    private final E empty;

    private NonNullList(List<E> list, E empty) {
        this.list = list;
        this.empty = empty;
    }

    public static <E> NonNullList<E> withSize(int size, E empty) {
        return new NonNullList<>(new ArrayList<>(Collections.nCopies(size, empty)), empty);
    }

    @Override
    public E get(int i) { return list.get(i); }

    /**
     * Stores the default for null, whereas the game's NonNullList rejects null with an exception.
     */
    @Override
    public E set(int i, E e) { return list.set(i, e == null ? empty : e); }

    @Override
    public int size() { return list.size(); }

    @Override
    public void clear() { Collections.fill(list, empty); }
}
