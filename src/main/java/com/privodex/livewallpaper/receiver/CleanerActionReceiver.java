package com.privodex.livewallpaper.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.privodex.livewallpaper.aquarium.LauncherScene;

/**
 * Handles ACTION_OP. Key 0 shows the wallpaper layer and slows the repaints. Key 1 hides it,
 * repaints fast and records "from_package" as the foreground package, which killApp skips.
 */
public class CleanerActionReceiver extends BroadcastReceiver{
    
    private LauncherScene scene;
    
    public CleanerActionReceiver(LauncherScene scene){
        this.scene = scene;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        
        String action = intent.getAction();

        if ("com.privodex.lwp.memorycleaner.ACTION_OP".equals(action)) {

            // A missing key defaults to -1 and is ignored, like any value other than 0 or 1.
            int opType = intent.getIntExtra("key", -1);
            switch (opType) {
                case 0:
                    scene.setWallpaperLayerShown(true);
                    break;
                case 1:
                    scene.setWallpaperLayerShown(false);
                    scene.getRenderer().getMemoryCleaner().setForegroundPackage(intent.getStringExtra("from_package"));
                    break;
            }
        }

    }
    
}
