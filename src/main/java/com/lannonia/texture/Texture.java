package com.lannonia.texture;

import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

public class Texture { 
   
   String name ;
   Bitmap bitmap;
   private int width;
   private int height;
   int wrapS = GLES20.GL_CLAMP_TO_EDGE;
   int wrapT = GLES20.GL_CLAMP_TO_EDGE;
   int minFilter = GLES20.GL_LINEAR;
   int magFilter = GLES20.GL_LINEAR;
   int target = GLES20.GL_TEXTURE_2D;
   private int textureId = 0;
   boolean mipmap = false;
   /**
    * Starts true so that the first upload creates the GL texture from the bitmap.
    */
   boolean uploadPending = true;
   boolean recycleBitmap = true;
   boolean lazyLoadAttempted = false;
   boolean mipmapPending = false;
   final int resId;
   String packageName;
   
   private final TextureParams state;
   final boolean resourceBacked;

   /**
    * Not resource-backed, so getBitmap returns null until setBitmap supplies an image.
    */
   public Texture() {
      this.resId = -1;
      this.state = new TextureParams(1);
      this.resourceBacked = false;
   }
   /**
    * Creates a texture whose bitmap is decoded from an android resource the
    * first time it is needed.
    * 
    * @param resId the id of the drawable resource
    * @param pkgName the package whose resources hold the image, or null for this application
    */
   public Texture(int resId, String pkgName) {
      this.resId = resId;
      this.resourceBacked = true;
      this.packageName = pkgName;
      this.state = new TextureParams(1);
   }
   
   public Texture(Bitmap bitmap) {
      this();
      setBitmap(bitmap);
   }
 
   public TextureParams getState() {
      return state;
   }
   
   /** Sets the Bitmap used to create the texture in OpenGL. */
   public void setBitmap(Bitmap bitmap) {
      // A null bitmap keeps the previous bitmap and size but still marks the texture for upload.
      if (bitmap != null) {
         this.bitmap = bitmap;
         width = this.bitmap.getWidth();
         height = this.bitmap.getHeight();
         
         
      }
      setUploadPending(true);
   }
   
   /** Sets the Bitmap used to create the texture in OpenGL. */
   public void setBitmapAndMipmapPending(Bitmap bitmap, boolean mipmapPending) {
      if (bitmap != null) {
         this.bitmap = bitmap;
         width = this.bitmap.getWidth();
         height = this.bitmap.getHeight();
      }
      // A pending mipmap change makes the next upload delete the current GL name and create a new
      // one.
      this.mipmapPending = mipmapPending;
      setUploadPending(true);
   }
   
   public void setName(String name) {
      this.name = name;
   }
   
   /**
    * Generate mipmaps for the texture. This effects the min filter only and makes it LINEAR_MIPMAP_LINEAR
    * @param mipmap enable mipmaps
    */
   public void setMipmap(boolean mipmap) {
      this.mipmap = mipmap;
      // Turning mipmaps off does not restore the previous min filter.
      if (this.mipmap) {
         this.minFilter = GLES20.GL_LINEAR_MIPMAP_LINEAR;
      }
   }
   
   /**
    * Forgets the GL texture name so that the texture is generated again on the next upload.
    */
   public void invalidate() {
      // Sets the state's id to -1, which the uploader reads as "generate a new GL name".
      state.obtain(null, TextureUploader.factory).setTextureId(-1);
   }
   
   public void setRecycleBitmap(boolean recycleBitmap) {
      this.recycleBitmap = recycleBitmap;
   }
   
   /**
    * Recycles the bitmap if recycling is enabled.
    */
   public void recycleBitmap() {
      // After upload the bitmap is recycled here, so the uploader can no longer re-upload it and
      // only binds the existing name. Turn recycling off for textures whose pixels are updated
      // later.
      if (recycleBitmap) {
         if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
         }
      }
   }
 
   public void setUploadPending(boolean uploadPending) {
      this.uploadPending = uploadPending;
   }

   public boolean isMipmap() {
      return mipmap;
   }

   public boolean isResourceBacked() {
      return resourceBacked;
   }

   public boolean isMipmapPending() {
      return mipmapPending;
   }
   
   public void clearMipmapPending() {
      this.mipmapPending = false;
   }

   public int getTextureId() {
      return textureId;
   }

   public Bitmap getBitmap() {
      // Decoding is tried once. If it fails, bitmap stays null and later calls do not retry.
      if (bitmap == null && isResourceBacked() && !lazyLoadAttempted) {
         Resources res = null ;
         if (packageName == null) {
            res = AppContext.getResources();
         } else {
            PackageManager pm = AppContext.getContext().getPackageManager();
            try{
               res = pm.getResourcesForApplication(packageName);
            }catch(PackageManager.NameNotFoundException e){
               e.printStackTrace();
            }
         }
         // If the package is not found, the bitmap stays null: its resId means nothing here.
         if (res != null) {
            bitmap = BitmapFactory.decodeResource(res, resId);
         }
         lazyLoadAttempted = true;
         if(bitmap != null)
            System.out.println("loadLazyTexture name:"+name+" size="+bitmap.getWidth()+"x"+bitmap.getHeight());
      }
      return bitmap;
   }

   public int getWrapS() {
      return wrapS;
   }

   public int getWrapT() {
      return wrapT;
   }

   public int getMinFilter() {
      return minFilter;
   }

   public int getMagFilter() {
      return magFilter;
   }

   public int getTarget() {
      return target;
   }
   
   public boolean isUploadPending() {
      return uploadPending;
   }
}
