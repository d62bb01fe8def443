/*
 * Drives an OpenGL aquarium live wallpaper. The engine owns an AquariumRenderer that draws only
 * when a frame is requested, and ties the renderer's pause, resume and release to the engine's own
 * lifecycle. It forwards surface size, home-screen offsets and touch events to the renderer. It
 * registers for accelerometer updates when created and unregisters when destroyed, though the
 * sensor and preference callbacks here do nothing.
 */
package com.privodex.livewallpaper.aquarium;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

class AquariumWallpaperEngine extends AquariumEngineBase implements SharedPreferences.OnSharedPreferenceChangeListener, SensorEventListener {
    AquariumRenderer renderer;
    private SensorManager sensorManager;
    final MyWallpaperService service;

    public AquariumWallpaperEngine(MyWallpaperService service) {
        super(service);
        this.service = service;
        // The renderer is built before setRenderer and gets this engine as well as the service.
        this.renderer = new AquariumRenderer(service, this);
        setRenderer(renderer);
        // With RENDERMODE_WHEN_DIRTY, GLSurfaceView draws a frame only when a render is requested,
        // not in a continuous loop.
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }
    
    @Override
    public void onPause() {
        super.onPause();

        // onDestroy sets renderer to null, so a pause after destroy skips it here.
        if (renderer != null) {
            renderer.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (renderer != null) {
            renderer.resume();
        }
    }    
    
    
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        
    }

    @Override
    public void onCreate(SurfaceHolder surfaceHolder) {
      super.onCreate(surfaceHolder);
      setTouchEventsEnabled(true);

      sensorManager = (SensorManager) service.getSystemService(Context.SENSOR_SERVICE);
      Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
      // The accelerometer listener is registered at game rate and stays registered until onDestroy
      // removes it.
      sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
    }
    
    @Override
    public void onDesiredSizeChanged(int desiredWidth, int desiredHeight) {
        renderer.resize(desiredWidth, desiredHeight);
    }

    @Override
    public void onDestroy() {
      // The sensor listener is dropped before the renderer is released.
      sensorManager.unregisterListener(this);

      if (renderer != null) {
        renderer.release();
      }
      // Cleared after release so that onPause and onResume, which test for null, leave it alone.
      renderer = null;

      setTouchEventsEnabled(false);
      super.onDestroy();
    }

    @Override
    public void onOffsetsChanged(float xOffset, float yOffset,
            float xOffsetStep, float yOffsetStep, int xPixelOffset,
            int yPixelOffset) {
        renderer.setOffsets(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
        
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences p, String key) {

    }

    @Override
    public void onTouchEvent(MotionEvent event) {
      super.onTouchEvent(event);
      // The base engine sees the touch first, then the renderer gets the same event.
      renderer.onTouchEvent(event);
    }

}
