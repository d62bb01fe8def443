/*
 * Named, typed list of atoms backed by an AtomList. RenderQueue picks a renderer by its BinType,
 * and SceneDrawer draws it by index.
 */
package com.app.render;

import com.lannonia.texture.geometry.UniformBinding;

public final class RenderBin
{
    private int atomCount = 0;
    private final BinType  binType;
    private final String   name;
    private final AtomList atoms;

    public RenderBin(BinType type, String name, int initialCapacity) {
        binType = type;
        this.name = name;
        atoms = new AtomList(initialCapacity);
    }

    public final UniformBinding getAtom(int index) { return  atoms.get(index); }
    public final BinType        getBinType() { return binType; }

    public final void add(UniformBinding atom, Containment containment, long offset) {
        atoms.add(atom);
    }

    public final String     getName()  { return name; }
    public final AtomList   getAtoms() { return atoms; }

    public final int size() { return atoms.size(); }

    public final void clear() { atoms.clear(); }

    /**
     * Example output: RenderBin "Main Opaque RenderBin" with 3 atoms.
     */
    @Override
    public String toString() {
        return  getClass().getSimpleName()+
                " \""+ getName()+"\""+
                " with " + size() + " atoms" ;
    }
}
