/*
 * Static holder for a package name, which GuideOverlay saves as the current version.
 */
package com.privodex.livewallpaper.aquarium;

public class CurrentPackageHolder {

    private static String currentPackage;
    
    public static String getCurrentPackage(){        
        return currentPackage;
    }
}
