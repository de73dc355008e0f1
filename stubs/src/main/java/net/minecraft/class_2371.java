/*
 * Backs the list with an ArrayList and throws NullPointerException when set or add gets null.
 */
package net.minecraft;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/** Stand-in for Minecraft's DefaultedList (class_2371): a growable list that refuses null elements. */
public class class_2371<E> extends AbstractList<E> {
    private final List<E> delegate = new ArrayList<>();

    protected class_2371() {
    }

    public static <E> class_2371<E> method_10211() {
        return new class_2371<>();
    }

    @Override
    public E get(int index) {
        return this.delegate.get(index);
    }

    @Override
    public E set(int index, E element) {
        return this.delegate.set(index, Objects.requireNonNull(element));
    }

    @Override
    public void add(int index, E element) {
        this.delegate.add(index, Objects.requireNonNull(element));
    }

    @Override
    public E remove(int index) {
        return this.delegate.remove(index);
    }

    @Override
    public int size() {
        return this.delegate.size();
    }
}
