package com.privodex.livewallpaper.aquarium;

import android.content.Context;
import android.media.AudioManager;

import com.lannonia.texture.SceneContext;

/**
 * The wallpaper's scene context: the scene is 5 units wide, and clicks sound only while the
 * sounds_on pref is on (AquariumPrefs.applySoundSettings).
 */
public class AquariumSceneContext extends SceneContext {

	private static boolean soundEffectsEnabled;

	private final AudioManager audioManager;

	public AquariumSceneContext(Context context) {
		super(context, 5.0f);
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}

	static void setSoundEffectsEnabled(boolean enabled) {
		soundEffectsEnabled = enabled;
	}

	@Override
	public void playSoundEffect(int effect) {
		if (soundEffectsEnabled) {
			audioManager.playSoundEffect(effect);
		}
	}
}
