/*
 * Shader program that, after the base class looks up its attributes, also looks up the locations
 * of the a_angle and a_point_size vertex attributes.
 */
package com.app.shader;

import android.opengl.GLES20;

import com.lannonia.texture.ShaderProgram;

public class PointShaderProgram extends ShaderProgram
{
    /**
     * Both stay -1 until lookupAttributes runs; glGetAttribLocation also returns -1 for a name the
     * linked program does not contain.
     */
    public int angleLocation     = -1;
    public int pointSizeLocation = -1;

    public PointShaderProgram(String vertexSource, String fragmentSource, String name) {
        super(vertexSource, fragmentSource, name);
    }

    @Override
    protected void lookupAttributes() {
        // The base lookup runs first, so its locations are set before these two are looked up.
        super.lookupAttributes();

        angleLocation     =  GLES20.glGetAttribLocation(programHandle, "a_angle");
        pointSizeLocation =  GLES20.glGetAttribLocation(programHandle, "a_point_size");
    }
}
