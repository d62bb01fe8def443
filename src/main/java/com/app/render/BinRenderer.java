/*
 * Base for strategies that order a RenderBin's atoms. Subclasses implement render, and
 * updateSortKeys refreshes the keys they sort on.
 */
package com.app.render;

import com.lannonia.texture.geometry.UniformBinding;
import com.app.scene.GLView;
import com.privodex.math.Plane;

public abstract class BinRenderer
{
    public abstract void render(RenderBin bin, Plane referenceFrame);

    /**
     * Copies each owner's transform z translation into both its elevation and its distance; atoms
     * without an owner keep their old keys. The plane argument is not read here.
     */
    public void updateSortKeys(RenderBin bin, Plane referenceFrame) {
        AtomList atoms =  bin.getAtoms();

        for (int i=0; i < atoms.size (); ++i) {
            UniformBinding atom = atoms.get (i);
            GLView   app = atom.getOwner();
            if (app != null) {
                float translateZ = app.getTransform().getTranslateZ();
                app.setElevation(translateZ);
                app.setDistance (translateZ);
            }
        }
    }
}
