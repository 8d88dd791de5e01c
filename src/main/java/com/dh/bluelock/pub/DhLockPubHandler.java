/*
 * Handles every message the same way, ignoring its contents, by passing DhLockPub's static
 * callBackList and the pub's currentCallBack to dispatchCallBack.
 */
package com.dh.bluelock.pub;

import android.os.Handler;
import android.os.Message;

final class DhLockPubHandler extends Handler {

    DhLockPubHandler(final DhLockPub dhLockImp) {
        super();
        this.pub = dhLockImp;
    }

    @Override
    public final void handleMessage(final Message message) {
        DhLockPub.dispatchCallBack(DhLockPub.callBackList, this.pub.currentCallBack);
    }

    final DhLockPub pub;
}
