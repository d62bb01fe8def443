package com.privodex.livewallpaper.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.privodex.livewallpaper.aquarium.LauncherScene;

/**
 * Handles ACTION_OP. Key 0 turns full speed on. Key 1 turns it off and records "from_package" as
 * the foreground package, which killApp skips.
 */
public class CleanerActionReceiver extends BroadcastReceiver{
    
    private LauncherScene cleaner;
    
    public CleanerActionReceiver(LauncherScene cleaner){
        this.cleaner = cleaner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        
        String action = intent.getAction();

        if ("com.privodex.lwp.memorycleaner.ACTION_OP".equals(action)) {

            // A missing key defaults to -1 and is ignored, like any value other than 0 or 1.
            int opType = intent.getIntExtra("key", -1);
            switch (opType) {
                case 0:
                    cleaner.setFullSpeed(true);
                    break;
                case 1:
                    cleaner.setFullSpeed(false);
                    cleaner.getRenderer().getMemoryCleaner().setForegroundPackage(intent.getStringExtra("from_package"));
                    break;
            }
        }

    }
    
}
