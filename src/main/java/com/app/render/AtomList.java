/*
 * Growable array of UniformBinding atoms, used as a RenderBin's storage. getAtoms exposes the
 * backing array itself, whose length can exceed size, so loops and sorts over it must stop at
 * size(). clear nulls the used slots but keeps the capacity.
 */
package com.app.render;

import com.lannonia.texture.geometry.UniformBinding;

public final class AtomList
{
    private UniformBinding[] atoms;
    private int size;
    private int previousSize;

    public AtomList(int initialCapacity) {
        atoms = new UniformBinding[initialCapacity];
        size = 0;
    }

    /**
     * @param minCapacity minimum capacity of internal array
     */
    private final void ensureCapacity(int minCapacity) {
        int oldCapacity = atoms.length;
        if (minCapacity > oldCapacity) {
            final UniformBinding[] oldValues = atoms;
            // Growth is 1.5 times plus one, for example 4 to 7 and 0 to 1. add asks for only one
            // more slot, so a single step is always enough.
            int newCapacity = (oldCapacity * 3)/2 + 1;
            atoms = new UniformBinding[newCapacity];
            System.arraycopy (oldValues, 0, atoms, 0, oldCapacity);
        }
    }

    public final UniformBinding get(int index) {
        return atoms[index];
    }

    public final UniformBinding add(UniformBinding item) {
        ensureCapacity(size + 1);
        atoms[size] = item;
        ++size;
        return item;
    }

    public final UniformBinding[]  getAtoms() { return atoms; }
    public final int size()  { return size; }

    public final void clear() {
        previousSize = size;
        // Nulls the released slots so the list holds no references to the previous frame's
        // bindings.
        for (int i= 0; i < size;++i) {
            atoms[i] = null;
        }
        size = 0;
    }
}
