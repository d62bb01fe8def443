package com.lannonia.texture;

import android.opengl.GLES20;
import android.util.Log;

/**
 * A GLSL ES 2.0 program built from its two sources the first time its id is asked for on a GL
 * thread. Each render thread has its own GL context for its whole life, so the program is built
 * again when another thread asks for it. Attribute handles and matrix locations are -1 until the
 * first build, and stay -1 for those the program lacks.
 */
public class ShaderProgram {

   private final String vertexSource;
   private final String fragmentSource;
   private final String name;
   private Thread builtOn;

   protected int programHandle;

   public int positionHandle = -1;
   public int normalHandle = -1;
   public int texCoordHandle = -1;
   public int colorHandle = -1;

   public int projViewMatrixLocation = -1;
   public int viewMatrixLocation = -1;
   public int modelMatrixLocation = -1;

   public ShaderProgram(String vertexSource, String fragmentSource, String name) {
      this.vertexSource = vertexSource;
      this.fragmentSource = fragmentSource;
      this.name = name;
   }

   /**
    * Compiles and links the program on the first call from the calling thread.
    */
   public int getProgramId() {
      if (builtOn != Thread.currentThread()) {
         builtOn = Thread.currentThread();
         build();
      }
      return programHandle;
   }

   private void build() {
      int vertexShader = compile(GLES20.GL_VERTEX_SHADER, vertexSource);
      int fragmentShader = compile(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
      int program = GLES20.glCreateProgram();
      GLES20.glAttachShader(program, vertexShader);
      GLES20.glAttachShader(program, fragmentShader);
      GLES20.glLinkProgram(program);
      int[] status = new int[1];
      GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
      if (status[0] != GLES20.GL_TRUE) {
         Log.e("ShaderProgram", "Could not link program " + name + ": "
               + GLES20.glGetProgramInfoLog(program));
         GLES20.glDeleteProgram(program);
         program = 0;
      }
      // The linked program keeps what it needs; the shaders are only flagged for deletion.
      GLES20.glDeleteShader(vertexShader);
      GLES20.glDeleteShader(fragmentShader);
      programHandle = program;
      if (program != 0) {
         lookupAttributes();
      }
   }

   private int compile(int type, String source) {
      int shader = GLES20.glCreateShader(type);
      GLES20.glShaderSource(shader, source);
      GLES20.glCompileShader(shader);
      int[] status = new int[1];
      GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
      if (status[0] != GLES20.GL_TRUE) {
         Log.e("ShaderProgram", "Could not compile shader of " + name + ": "
               + GLES20.glGetShaderInfoLog(shader));
      }
      return shader;
   }

   /**
    * Reads the attribute handles and matrix locations of the linked program.
    */
   protected void lookupAttributes() {
      positionHandle = GLES20.glGetAttribLocation(programHandle, "a_position");
      normalHandle = GLES20.glGetAttribLocation(programHandle, "a_normal");
      texCoordHandle = GLES20.glGetAttribLocation(programHandle, "a_texcoord");
      colorHandle = GLES20.glGetAttribLocation(programHandle, "a_color");
      projViewMatrixLocation = GLES20.glGetUniformLocation(programHandle, "u_proj_view");
      viewMatrixLocation = GLES20.glGetUniformLocation(programHandle, "u_view");
      modelMatrixLocation = GLES20.glGetUniformLocation(programHandle, "u_model");
   }
}
