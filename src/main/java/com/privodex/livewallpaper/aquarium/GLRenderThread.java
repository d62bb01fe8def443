/*
 * Render thread that drives the wallpaper's EGL surface. It runs a state machine whose flags
 * (paused, hasSurface, size, renderRequested, exitRequested) are written by caller threads under
 * the ownerManager monitor, each write followed by notifyAll. The loop waits on that monitor until
 * it can draw, then leaves the lock to create the surface if needed, call the renderer's surface
 * callbacks and onDrawFrame, and swap buffers. EGL ownership is taken through ThreadOwnerManager
 * before EGL starts and is given back when the surface is destroyed. releaseSurface and
 * requestExitAndWait block their caller until the loop acknowledges.
 */
package com.privodex.livewallpaper.aquarium;

import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

class GLRenderThread extends Thread {
	public SurfaceHolder surfaceHolder;
	/**
	 * The thread that currently holds EGL, read and written by ThreadOwnerManager under its
	 * monitor.
	 */
	GLRenderThread eglOwner;
	private WallpaperRenderer renderer;
	private GLSurfaceView.EGLConfigChooser configChooser;
	private GLSurfaceView.EGLContextFactory contextFactory;
	private GLSurfaceView.EGLWindowSurfaceFactory surfaceFactory;
	private GLSurfaceView.GLWrapper glWrapper;
	private EglHelper eglHelper;
	private final ThreadOwnerManager ownerManager; 
	private boolean sizeChanged;
	private boolean eglActive;
	private boolean paused;
	private boolean hasSurface;
	/**
	 * Acknowledgement flag: set by the loop once it has destroyed the surface after hasSurface
	 * went false; releaseSurface waits for it.
	 */
	private boolean surfaceReleased;
	private ArrayList eventQueue;
	private boolean runQueued;
	public boolean exitRequested;
	private int width;
	private int height;
	private boolean renderRequested;
	/**
	 * Starts as continuous, so frames are drawn without requestRender.
	 */
	private int renderMode;

	GLRenderThread(WallpaperRenderer renderer,
			GLSurfaceView.EGLConfigChooser configChooser,
			GLSurfaceView.EGLContextFactory contextFactory,
			GLSurfaceView.EGLWindowSurfaceFactory surfaceFactory,
			GLSurfaceView.GLWrapper glWrapper) {
		this.ownerManager = new ThreadOwnerManager(this);
		this.sizeChanged = true;
		this.eventQueue = new ArrayList();
		this.exitRequested = false;
		this.width = 0;
		this.height = 0;
		this.renderRequested = true;
		this.renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY;
		this.renderer = renderer;
		this.configChooser = configChooser;
		this.contextFactory = contextFactory;
		this.surfaceFactory = surfaceFactory;
		this.glWrapper = glWrapper;
	}

	/**
	 * Guarded by eglActive, so repeated calls destroy the surface and release ownership only once.
	 */
	private void stopEglSurface() {
		if (this.eglActive) {
			this.eglActive = false;
			this.eglHelper.destroySurface();
			ownerManager.releaseEglOwner(this);
		}
	}

	private void threadLoop() throws InterruptedException {
		boolean rendererSurfaceCreate = true;
		boolean rendererSurfaceChange = true;
		GL10 gl = null;
		boolean eventIsExecuting = false;

		eglHelper = new EglHelper(this.configChooser,
				this.contextFactory, this.surfaceFactory,
				this.glWrapper);
		try {
			mainLoop: while (true) {
				if (isExitRequested()) {
					return;
				}
				boolean needNewSurface;
				int drawWidth;
				int drawHeight;
				boolean eglStarted;
				synchronized (ownerManager) {
					boolean eglStartedNow = false;
					while (true) {
						// Pausing destroys the surface and gives up ownership; once unpaused with
						// a surface, the acquire branch below restarts EGL.
						if (paused) {
							stopEglSurface();
						}
						if (!hasSurface) {
							// Runs once per surface loss: destroy, mark released and wake a caller
							// blocked in releaseSurface.
							if (!surfaceReleased) {
								stopEglSurface();
								surfaceReleased = true;
								ownerManager.notifyAll();
							}
						} else if (!eglActive
								&& ownerManager.acquireEglOwner(this)) {
							eglActive = true;
							eglHelper.start();
							renderRequested = true;
							eglStartedNow = true;
						}
						if (exitRequested) {
							return;
						}
						if (runQueued) {
							eventIsExecuting = true;
							runQueued = false;
							drawWidth = 0;
							drawHeight = 0;
							needNewSurface = false;
							eglStarted = false;
							break;
						}
						// Draws only with a live surface, a non-zero size and either a pending
						// request or continuous mode; e.g. in when-dirty mode with no request the
						// loop falls through to wait.
						if ((!paused)
								&& (hasSurface)
								&& (eglActive)
								&& (width > 0)
								&& (height > 0)
								&& ((this.renderRequested) || (this.renderMode == GLSurfaceView.RENDERMODE_CONTINUOUSLY))) {
							needNewSurface = sizeChanged;
							drawWidth = width;
							drawHeight = height;
							sizeChanged = false;
							renderRequested = false;
							// A surface that comes back after a release needs a new window surface
							// and wakes any waiter.
							if ((hasSurface) && (surfaceReleased)) {
								surfaceReleased = false;
								ownerManager.notifyAll();
								needNewSurface = true;
							}
							eventIsExecuting = false;
							eglStarted = eglStartedNow;
							break;
						}

						// Releases the monitor until a caller flips a flag and notifies.
						ownerManager.wait();
					}
				}
				if (eventIsExecuting) {
					while (true) {
						Runnable runnable = dequeueRunnable();
						if (runnable == null) {
							continue mainLoop;
						}
						this.renderer.beginDispatch();
						try {
							runnable.run();
						} finally {
							this.renderer.endDispatch();
						}
						if (isExitRequested()) {
							return;
						}
					}
				}
				// After EGL restarts, the surface is recreated and onSurfaceCreated runs again
				// before the next onSurfaceChanged.
				if (eglStarted) {
					needNewSurface = true;
					rendererSurfaceCreate = true;
				}
				if (needNewSurface) {
					gl = (GL10) this.eglHelper
							.createSurface(this.surfaceHolder);
					rendererSurfaceChange = true;
				}
				if (rendererSurfaceCreate) {
					this.renderer.onSurfaceCreated(gl, this.eglHelper.eglConfig);
					rendererSurfaceCreate = false;
				}
				if (rendererSurfaceChange) {
					this.renderer.onSurfaceChanged(gl, drawWidth, drawHeight);
					rendererSurfaceChange = false;
				}
				// The 10 ms sleep after each swap spaces frames by at least that much.
				if ((drawWidth > 0) && (drawHeight > 0)) {
					this.renderer.onDrawFrame(gl);
					this.eglHelper.swap();
					Thread.sleep(10);
				}
			}
		} finally {
			// Runs on exit, on interruption and on renderer exceptions, so EGL is always torn down
			// under the monitor.
			synchronized (ownerManager) {
				stopEglSurface();
				eglHelper.finish();
			}
		}
	}

	private boolean isExitRequested() {
		synchronized (this.ownerManager) {
			return this.exitRequested;
		}
	}

	private Runnable dequeueRunnable() {
		synchronized (this) {
			Runnable runnable = null;
			if (this.eventQueue.size() > 0) {
				runnable = (Runnable) this.eventQueue.remove(0);
			}
			return runnable;
		}
	}

	public WallpaperRenderer getRenderer() {
		return this.renderer;
	}

	/**
	 * Only a switch to continuous wakes the loop, since when-dirty needs no immediate frame.
	 */
	public void setRenderMode(int renderMode) {
		if ((renderMode < GLSurfaceView.RENDERMODE_WHEN_DIRTY) || (renderMode > GLSurfaceView.RENDERMODE_CONTINUOUSLY)) {
			throw new IllegalArgumentException("renderMode");
		}
		synchronized (ownerManager) {
			this.renderMode = renderMode;
			if (renderMode == GLSurfaceView.RENDERMODE_CONTINUOUSLY) {
				ownerManager.notifyAll();
			}
			return;
		}
	}

	public void onWindowResize(int width, int height) {
		synchronized (this.ownerManager) {
			this.width = width;
			this.height = height;
			this.sizeChanged = true;
			this.ownerManager.notifyAll();
			return;
		}
	}

	/**
	 * The holder is stored before the flag is set, so the loop never sees hasSurface without a
	 * holder.
	 */
	public void setSurface(SurfaceHolder surfaceHolder) {
		this.surfaceHolder = surfaceHolder;
		synchronized (ownerManager) {
			this.hasSurface = true;
			ownerManager.notifyAll();
		}
	}

	public void requestRender() {
		synchronized (this.ownerManager) {
			this.renderRequested = true;
			this.ownerManager.notifyAll();
			return;
		}
	}

	/**
	 * Blocks until the loop sets surfaceReleased, unless the thread has died or is exiting; on
	 * interrupt it sets the interrupt flag again and keeps waiting.
	 */
	public void releaseSurface() {
		synchronized (ownerManager) {
			this.hasSurface = false;
			this.ownerManager.notifyAll();
			while (!this.surfaceReleased) {
				if ((!isAlive()) || (this.exitRequested)) {
					break;
				}
				try {
					this.ownerManager.wait();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
		}
	}

	public void requestPause() {
		synchronized (ownerManager) {
			this.paused = true;
			ownerManager.notifyAll();
			return;
		}
	}

	/**
	 * Resuming also requests one frame so the scene redraws even in when-dirty mode.
	 */
	public void requestResume() {
		synchronized (ownerManager) {
			this.paused = false;
			this.renderRequested = true;
			this.ownerManager.notifyAll();
			return;
		}
	}

	/**
	 * On interruption while joining, it sets the interrupt flag again and returns without waiting
	 * for the thread to finish.
	 */
	public void requestExitAndWait() {
		synchronized (this.ownerManager) {
			this.exitRequested = true;
			this.ownerManager.notifyAll();
		}
		try {
			join();
			return;
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * An InterruptedException from wait or sleep ends the thread quietly; threadExited in finally
	 * marks it exited and frees EGL ownership in every case.
	 */
	@Override
	public void run() {
		setName("GLThread " + getId());
		try {
			threadLoop();
		} catch (InterruptedException e) {
		} finally {
			this.ownerManager.threadExited(this);
		}
	}
}
