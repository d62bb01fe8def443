package com.app.scene;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lannonia.texture.SceneContext;

/** A Handler that wraps every message dispatch in the host's begin/end dispatch calls
 *  and asks the host to redraw on MSG_REDRAW.
 **/
public class HostHandler extends Handler
{
    private SceneHost host;

    public HostHandler(SceneHost host, Looper looper) {
        super(looper);
        this.host = host;
    }

    /**
     * Handler.dispatchMessage also runs posted Runnables, so those are wrapped too. The finally
     * block keeps begin and end paired.
     */
    @Override public void dispatchMessage(Message msg) {
        host.beginDispatch();
        try {
            super.dispatchMessage(msg);
        } finally {
            host.endDispatch();
        }
    }

    @Override public void handleMessage(Message msg) {
        switch (msg.what) {
            case SceneContext.MSG_REDRAW:
                host.requestRedraw();
                break;

            default:
                // Other codes go to Handler's default handleMessage, which does nothing.
                super.handleMessage(msg);
        }
    }
}
