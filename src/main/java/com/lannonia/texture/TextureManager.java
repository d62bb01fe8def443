/*
 * Caches textures decoded from Android drawable resources, keyed by resource entry name plus
 * mipmap flag, so repeated requests share one Texture. setContext must be called before
 * getTexture, because lookups read resources through the stored context. releaseAll invalidates
 * each cached texture's GL name and empties the cache.
 */
package com.lannonia.texture;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.Log;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Iterator;

public class TextureManager {
   
   private HashMap cache = new HashMap();
   
   private SoftReference contextRef;
   
   private Canvas canvas = new Canvas();
   
   /**
    * The key is the name, then "?MIPMAP-" and the flag, so "bg" with mipmaps becomes
    * "bg?MIPMAP-true"; a null name becomes "null".
    */
   private String buildCacheKey(String name, boolean mipmap){
      StringBuilder sb = new StringBuilder(String.valueOf(name));
      sb.append("?MIPMAP-").append(mipmap);
      return sb.toString();
   }
   
   public Texture getTexture(int rid, boolean mipmap){
      Context context = (Context) contextRef.get();
      Resources res = context.getResources();
      String name = res.getResourceEntryName(rid);
      String key = buildCacheKey(name, mipmap);
      
      Texture cacheTexture = (Texture) cache.get(key);
      if (cacheTexture != null) {
         Log.i("TextureManager", "found a cache instance , return it.  cacheKey="+key);
      } else {
         Log.i("TextureManager", "can not find a texture named :"+name+" created from resId:"+rid);
         
         cacheTexture = new Texture();
         cacheTexture.setName(name);
         // Decoding happens only on a cache miss; a null decode leaves the bitmap unset, but the
         // texture is still cached.
         cacheTexture.setBitmap(BitmapFactory.decodeResource(res, rid));
         cacheTexture.setMipmap(mipmap);
         cache.put(key, cacheTexture); 
      }
      return cacheTexture;
   }
    
   public void releaseAll(){
      Iterator it = cache.values().iterator();
      while(it.hasNext()){
         Texture t = (Texture) it.next();
         t.invalidate();
      }
      cache.clear();
   }

   public void setContext(Context context) {
      this.contextRef = new SoftReference(context);
   }
}
