/*
 * Holds a map, the package manager and a texture of the app's launcher icon; of these, only the
 * map can be cleared here.
 */
package com.privodex.livewallpaper.aquarium;

import android.content.Context;
import android.content.pm.PackageManager;

import com.privodex.livewallpaper.memorycleaner.R;
import com.lannonia.texture.Texture;

import java.util.HashMap;

public class IconCache {

    private HashMap cache;
    private PackageManager packageManager;
    private Context context;
    private Texture shortcut;
    public IconCache(Context context){
        this.cache = new HashMap();
        this.context = context;
        packageManager = context.getPackageManager();
        // The texture is built from a drawable resource id together with this app's package name.
        shortcut = new Texture(R.drawable.icon_launcher, context.getPackageName());
    }
    public void clearCache() {
        cache.clear();
    }
}
