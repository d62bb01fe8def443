/*
 * Sorts a RenderBin's atoms in place by their owner view's distance, smallest first. render
 * refreshes the keys with updateSortKeys, then sorts only the first size() entries of the backing
 * array, with this object as the Comparator.
 */
package com.app.render;

import com.lannonia.texture.geometry.UniformBinding;
import com.app.scene.GLView;
import com.privodex.math.Plane;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Bin renderer that sorts atoms by the distance of their views, nearest value first
 */
public class DepthSortRenderer extends BinRenderer implements Comparator
{
    public int compareDepth(UniformBinding lhs, UniformBinding rhs) {
        // Atoms with no owner sort as distance -10, ahead of any owned view farther than that.
        float depth1 = -10.f;
        float depth2 = -10.f;

        GLView v1 = lhs.getOwner();
        GLView v2 = rhs.getOwner();

        if (v1 != null) {
            depth1 = v1.getDistance();
        }
        if (v2 != null) {
            depth2 = v2.getDistance();
        }

        // Example: distances 2 and 5 give -1, so the atom at 2 comes first. Equal distances give
        // 0, and Arrays.sort on objects keeps their existing order.
        return depth1 > depth2 ? 1 :
                depth1 < depth2 ? -1 : 0;
    }

    @Override
    public void render(RenderBin bin, Plane referenceFrame) {
        updateSortKeys(bin, referenceFrame);
        AtomList atoms = bin.getAtoms();
        Arrays.sort(atoms.getAtoms(), 0, atoms.size(), this);
    }

    @Override public int compare(Object object1, Object object2) {
        return compareDepth((UniformBinding)object1, (UniformBinding)object2);
    }

    @Override public boolean equals(Object object) {
        return false;
    }
}
