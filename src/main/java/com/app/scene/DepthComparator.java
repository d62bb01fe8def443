/*
 * Orders GLViews by distance, largest first. Distances 5 and 2 give -1, so the view at 5 comes
 * first; this is the reverse of DepthSortRenderer.
 */
package com.app.scene;

import java.util.Comparator;

class DepthComparator implements Comparator
{
    public int compareDepth(GLView lhs, GLView rhs) {
        return lhs.getDistance() > rhs.getDistance() ?  -1 :
                lhs.getDistance() < rhs.getDistance() ?   1 : 0;
    }

    @Override public int compare(Object lhs, Object rhs) {
        return compareDepth((GLView)lhs, (GLView)rhs);
    }
}
