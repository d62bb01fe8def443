/*
 * Mutable rotation, translation, scale and pivot values for one view, with a matrix and a dirty
 * flag kept alongside. Both the constructor and reset set the matrix to identity. reset also
 * returns scale to 1 and every other value to 0, and clears the dirty flag.
 */
package com.app.scene;

import com.privodex.math.Matrix4f;

class TransformState
{
    final Matrix4f matrix = new Matrix4f();
    boolean dirty   = false;

    float rotationX = 0;
    float rotationY = 0;
    float rotationZ = 0;

    float translateX = 0;
    float translateY = 0;
    float translateZ = 0;

    float scaleX = 1;
    float scaleY = 1;
    float scaleZ = 1;

    float pivotX = 0;
    float pivotY = 0;
    float pivotZ = 0;

    /**
     * The identity matrix matches the defaults: no rotation or translation, and a scale of 1.
     */
    public TransformState() {
        matrix.setIdentity();
    }

    public void reset() {
        matrix.setIdentity();
        dirty   = false;

        rotationX = 0;
        rotationY = 0;
        rotationZ = 0;

        translateX = 0;
        translateY = 0;
        translateZ = 0;

        scaleX = 1;
        scaleY = 1;
        scaleZ = 1;

        pivotX = 0;
        pivotY = 0;
        pivotZ = 0;
    }

    @Override
    public String toString() {
        // String.format uses the default locale, so the decimal separator in this text can differ
        // between devices.
        return  "mMatrixDirty="+(this.dirty)+
                String.format(" rx=%f,ry=%f,rz=%f , tx=%f,ty=%f,tz=%f , sx=%f,sy=%f,sz=%f  pivotX=%f,py=%f,pz=%f",
                        rotationX,  rotationY,  rotationZ,
                        translateX, translateY, translateZ,
                        scaleX,     scaleY,     scaleZ,
                        pivotX,    pivotY,     pivotZ);
    }
}
