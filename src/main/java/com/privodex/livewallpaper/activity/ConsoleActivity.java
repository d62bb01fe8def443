package com.privodex.livewallpaper.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.privodex.livewallpaper.aquarium.AquariumPrefs;
import com.privodex.livewallpaper.aquarium.GuideOverlay;

/**
 * Reports its visibility by broadcast: key 1 with the caller's package when resumed, key 0 when
 * paused. Shows the first-launch guide over itself on the first launch.
 */
public class ConsoleActivity extends Activity {

	private String fromPackage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fromPackage = getIntent().getStringExtra("from_package");
		// The guide shows until its hide marks the first launch done.
		if (AquariumPrefs.isFirstLaunching(this)) {
			new GuideOverlay(this).show();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Any new intent delivered to a running instance closes it instead of being handled.
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		Intent intent = new Intent("com.privodex.lwp.memorycleaner.ACTION_OP");
		intent.putExtra("key", 0);
		sendBroadcast(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Intent intent = new Intent("com.privodex.lwp.memorycleaner.ACTION_OP");
		// Null when the starting intent carried no "from_package" extra.
		intent.putExtra("from_package", fromPackage);
		intent.putExtra("key", 1);
		sendBroadcast(intent);
	}
}
