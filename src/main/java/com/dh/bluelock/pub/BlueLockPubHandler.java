/*
 * Handles every message the same way, ignoring what it carries, by passing BlueLockPub's static
 * callBackList and the pub's currentCallBack to dispatchCallBack.
 */
package com.dh.bluelock.pub;

import android.os.Handler;
import android.os.Message;

final class BlueLockPubHandler extends Handler {

    BlueLockPubHandler(final BlueLockPub blueLockPub) {
        super();

        this.pub = blueLockPub;
    }

    @Override
    public final void handleMessage(final Message message) {
        BlueLockPub.dispatchCallBack(BlueLockPub.callBackList, this.pub.currentCallBack);
    }

    final BlueLockPub pub;
}
