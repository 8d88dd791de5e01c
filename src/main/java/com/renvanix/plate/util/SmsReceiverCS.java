/*
 * Watches a content URI and, shortly after each change, reads the inbox through SmsContent. The
 * first message body is passed to the supplied handler.
 */
package com.renvanix.plate.util;

import android.app.Activity;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.renvanix.plate.model.SmsInfo;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SmsReceiverCS extends ContentObserver {
    private Activity activity;
    private List<SmsInfo> infos;
    private Handler handler;

    public SmsReceiverCS(Handler handler, Activity activity) {
        super(handler);
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public void onChange(boolean selfChange) {
        Uri uri = Uri.parse(Strs.SYS_SMSCONTENT);
        final SmsContent smscontent = new SmsContent(activity, uri);
        // The read runs 800 ms later on a Timer thread, leaving time for the new message to be
        // stored. Each change starts its own Timer.
        TimerTask task = new TimerTask() {
            public void run() {
                infos = smscontent.getSmsInfo();
                if (infos.size() > 0) {
                    System.out.println(infos.size() + "--" + infos.get(0).getSmsbody());

                    // Only the first entry's body is sent, as what=1 with arg1 and arg2 set to 1.
                    // It is handled on the handler's thread.
                    Message message = handler.obtainMessage(1, 1, 1, infos.get(0).getSmsbody());
                    handler.sendMessage(message);
                }
            }
        };
        Timer timer = new Timer();
        timer.schedule(task, 800);

        super.onChange(selfChange);
    }
}
