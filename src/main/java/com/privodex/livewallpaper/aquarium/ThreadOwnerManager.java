/*
 * Monitor shared by one render thread and its callers, recording in that thread's eglOwner which
 * thread holds EGL. acquireEglOwner grants ownership when it is free or already held.
 * releaseEglOwner and threadExited clear it only for the holder, and each call except a failed
 * acquire wakes every waiter.
 */
package com.privodex.livewallpaper.aquarium;

class ThreadOwnerManager {
	
	final GLRenderThread renderThread;

	ThreadOwnerManager(GLRenderThread renderThread) {
		super();
		this.renderThread = renderThread;
	}

	public synchronized void threadExited(GLRenderThread thread) {
		thread.exitRequested = true;
		if (renderThread.eglOwner == thread) {
			renderThread.eglOwner = null;
		}
		notifyAll();
	}

	public synchronized boolean acquireEglOwner(
			GLRenderThread thread) {
		if ((renderThread.eglOwner == thread)
				|| (renderThread.eglOwner == null)) {
			renderThread.eglOwner = thread;
			notifyAll();
			return true;
		}
		return false;
	}

	public synchronized void releaseEglOwner(
			GLRenderThread thread) {
		if (renderThread.eglOwner == thread) {
			renderThread.eglOwner = null;
		}
		notifyAll();
	}
}
