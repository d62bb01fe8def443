package com.lannonia.texture;

/**
 * The shared shader programs. Each is built on its first use on a render thread.
 *
 * Every program places a vertex by u_proj_view * u_model; u_proj_view already holds the view, so
 * none reads u_view.
 */
public class GLRenderContext {

   private static final String MATRICES =
           "uniform mat4 u_proj_view;\n"
         + "uniform mat4 u_model;\n"
         + "attribute vec4 a_position;\n";

   /**
    * Textured shapes. Android's bitmaps reach GL with premultiplied alpha; the colour is divided
    * back by it, as BlendState.ALPHA multiplies by the source alpha.
    */
   private static final String TEXTURE_VERTEX = MATRICES
         + "attribute vec2 a_texcoord;\n"
         + "varying vec2 v_texcoord;\n"
         + "void main() {\n"
         + "  v_texcoord = a_texcoord;\n"
         + "  gl_Position = u_proj_view * u_model * a_position;\n"
         + "}\n";
   private static final String TEXTURE_FRAGMENT =
           "precision mediump float;\n"
         + "uniform sampler2D u_texture;\n"
         + "varying vec2 v_texcoord;\n"
         + "void main() {\n"
         + "  vec4 texel = texture2D(u_texture, v_texcoord);\n"
         + "  if (texel.a > 0.0) texel.rgb /= texel.a;\n"
         + "  gl_FragColor = texel;\n"
         + "}\n";
   /** The same, tinted by u_color (r, g, b, a), which every shape drawn with it must set. */
   private static final String TINTED_TEXTURE_FRAGMENT =
           "precision mediump float;\n"
         + "uniform sampler2D u_texture;\n"
         + "uniform vec4 u_color;\n"
         + "varying vec2 v_texcoord;\n"
         + "void main() {\n"
         + "  vec4 texel = texture2D(u_texture, v_texcoord);\n"
         + "  if (texel.a > 0.0) texel.rgb /= texel.a;\n"
         + "  gl_FragColor = texel * u_color;\n"
         + "}\n";

   /**
    * Per-vertex colours, with a wave on the top edge: every vertex above y = 0 is raised by two
    * sines along x. u_params is (phase, amplitude of the long wave, amplitude of the short one).
    */
   private static final String COLOR_VERTEX = MATRICES
         + "uniform vec3 u_params;\n"
         + "attribute vec4 a_color;\n"
         + "varying vec4 v_color;\n"
         + "void main() {\n"
         + "  vec4 p = a_position;\n"
         + "  if (p.y > 0.0) {\n"
         + "    p.y += u_params.y * sin(p.x * 1.5 + u_params.x)\n"
         + "        + u_params.z * sin(p.x * 3.5 - u_params.x * 1.7);\n"
         + "  }\n"
         + "  v_color = a_color;\n"
         + "  gl_Position = u_proj_view * u_model * p;\n"
         + "}\n";
   private static final String COLOR_FRAGMENT =
           "precision mediump float;\n"
         + "varying vec4 v_color;\n"
         + "void main() {\n"
         + "  gl_FragColor = v_color;\n"
         + "}\n";

   /** One flat colour, u_color (r, g, b, a). */
   private static final String PLAIN_VERTEX = MATRICES
         + "void main() {\n"
         + "  gl_Position = u_proj_view * u_model * a_position;\n"
         + "}\n";
   private static final String PLAIN_FRAGMENT =
           "precision mediump float;\n"
         + "uniform vec4 u_color;\n"
         + "void main() {\n"
         + "  gl_FragColor = u_color;\n"
         + "}\n";

   /** Lines in a fixed green, for the bounds boxes. */
   private static final String LINE_FRAGMENT =
           "precision mediump float;\n"
         + "void main() {\n"
         + "  gl_FragColor = vec4(0.0, 1.0, 0.0, 1.0);\n"
         + "}\n";

   private static final ShaderProgram defaultTextureProgram =
         new ShaderProgram(TEXTURE_VERTEX, TEXTURE_FRAGMENT, "texture");
   private static final ShaderProgram textureProgram =
         new ShaderProgram(TEXTURE_VERTEX, TINTED_TEXTURE_FRAGMENT, "tinted texture");
   private static final ShaderProgram colorProgram =
         new ShaderProgram(COLOR_VERTEX, COLOR_FRAGMENT, "color");
   private static final ShaderProgram plainProgram =
         new ShaderProgram(PLAIN_VERTEX, PLAIN_FRAGMENT, "plain");
   private static final ShaderProgram lineProgram =
         new ShaderProgram(PLAIN_VERTEX, LINE_FRAGMENT, "line");

   /**
    * Draws a shape with its texture as it is.
    */
   public static ShaderProgram getDefault() {
      return defaultTextureProgram;
   }

   /**
    * Draws a shape with its texture tinted by u_color. Uniform values stay with the program, so a
    * shape that sets no u_color gets the last one set.
    */
   public static ShaderProgram getTextureProgram() {
      return textureProgram;
   }

   public static ShaderProgram getColorProgram() {
      return colorProgram;
   }

   public static ShaderProgram getPlainProgram() {
      return plainProgram;
   }

   public static ShaderProgram getLineProgram() {
      return lineProgram;
   }

   /**
    * The default untextured program: one flat u_color, as getPlainProgram.
    */
   public static ShaderProgram defaultProgram() {
      return plainProgram;
   }
}
