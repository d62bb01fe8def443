package com.app.scene;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** A Handler that wraps every message dispatch in the host's begin/end dispatch calls
 *  and asks the host to redraw on message 2.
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
            case 2:
                host.requestRedraw();
                break;

            default:
                // Other codes go to Handler's default handleMessage, which does nothing.
                super.handleMessage(msg);
        }
    }
}
