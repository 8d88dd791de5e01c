/*
 * Stand-in for the WeChat SDK's com.tencent.mm.sdk.modelmsg.WXMediaMessage: a shared message with
 * its title and description.
 */
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

public class WXMediaMessage {

    public String title;
    public String description;

    /**
     * The media object is dropped in this stub; the SDK keeps it on the message.
     */
    public WXMediaMessage(WXWebpageObject mediaObject) {
    }

    public void setThumbImage(Bitmap bitmap) {
    }
}
