/*
 * Posted by AppTaskView.visit when a launchable app's intent can no longer be found; it shows a
 * short toast with a fixed message.
 */
package com.privodex.livewallpaper.memory.animation;

import android.widget.Toast;

import com.lannonia.texture.AppContext;

class OpenFailureNotice implements Runnable {

    final AppTaskView owner;

    OpenFailureNotice(AppTaskView appTaskView) {
        owner = appTaskView;
    }

    @Override
    public void run() {
        Toast.makeText(AppContext.getContext(), "无法打开 ", Toast.LENGTH_SHORT).show();
    }
}
