/*
 * Uploads Texture bitmaps to OpenGL ES 2 and binds them to a texture unit. The GL texture name
 * lives in the texture's TextureParams state, which is obtained through the shared static factory;
 * -1 means no name yet. A pending upload either creates a fresh name and sets its parameters, or
 * replaces the pixels of an existing name; otherwise the stored name is only bound. The
 * single-slot name buffer is static and shared by all calls.
 */
package com.lannonia.texture;

import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.privodex.gl2.support.NativeBuffers;

import java.nio.IntBuffer;

public class TextureUploader {

   private static IntBuffer nameBuffer = NativeBuffers.allocateIntBuffer(1);
   public static StateFactory factory = new DefaultStateFactory();
   
   public static void upload(Texture texture) {
      upload(texture, 0);
   }
   
   /**
    * Generates and uploads the texture in GL, or only binds it when no upload is pending.
    * This method must only be called on the GLThread.
    * @param texture the texture to upload or bind
    * @param textureUnit the texture unit, counted from GL_TEXTURE0
    */
   public static void upload(Texture texture, int textureUnit) {
      if (texture == null)
         return ;
      
      if (texture.isUploadPending() && texture.getBitmap()!=null && !texture.getBitmap().isRecycled()) {
         TextureState state = texture.getState().obtain(null, factory);
         // A pending mipmap change deletes the old name and resets it to -1 so the branch below
         // regenerates it with mipmaps; the flag is cleared only when a name existed.
         if ( texture.isMipmapPending() &&  state.getTextureId() != -1) {
            int preexistingName = state.getTextureId();
            nameBuffer.clear();
            nameBuffer.put(preexistingName).flip();
            GLES20.glDeleteTextures(1, nameBuffer);
            state.setTextureId(-1);
            texture.clearMipmapPending();
         }
         
         if (state.getTextureId() == -1) {
            /* Generate a new texture ID */
            nameBuffer.clear();
            GLES20.glGenTextures(1, nameBuffer);
            int newTextureId = nameBuffer.get(0);
            int target = texture.getTarget();
            
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0+textureUnit);
            GLES20.glBindTexture(target, newTextureId);
            
            state.setTextureId(newTextureId);
            /* Upload and set texture parameters */
            GLDebug.checkError("before texImage2D");
            
            GLUtils.texImage2D(target, 0, texture.getBitmap(), 0);
            
            GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MIN_FILTER, texture.getMinFilter());
            GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MAG_FILTER, texture.getMagFilter());
            GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, texture.getWrapS());
            GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, texture.getWrapT());
            
            
            GLDebug.checkError("after texture 2d");
            
            
            // Runs after texImage2D has copied the pixels; if recycling is on, a later pending
            // upload fails the bitmap check and only binds.
            texture.recycleBitmap();
            /* Generate mipmaps, if enabled */
            if (texture.isMipmap()) {
               GLES20.glGenerateMipmap(target);
            }
         } else {
          
            // An existing name keeps its size and parameters; texSubImage2D writes pixels from
            // offset 0,0, so the new bitmap must fit within the first upload.
            int target = texture.getTarget();
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0+textureUnit);
            GLES20.glBindTexture(target, state.getTextureId());
            GLUtils.texSubImage2D(target, 0, 0, 0, texture.getBitmap());
            GLDebug.checkError("update tex name="+state.getTextureId());
         }
         

         texture.setUploadPending(false);
      } else {
         int target = texture.getTarget();
         GLES20.glActiveTexture(GLES20.GL_TEXTURE0+textureUnit);
         GLES20.glBindTexture(target, texture.getState().obtain(null, factory).getTextureId());
      }
   }
}
