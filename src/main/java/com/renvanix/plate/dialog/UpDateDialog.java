/*
 * Shows an update prompt with a version name and the release notes split into list rows, and a
 * progress area shown in place of the list once the user accepts. The positive button swaps the
 * list for the progress area once and calls the listener's positive. The negative button dismisses
 * first and then calls nagative. The caller then reports download progress through setProgressBar,
 * which closes the dialog at 100%. The views are looked up only when titlecontent was given, so
 * setProgressBar depends on onCreate having run with non-null content.
 */
package com.renvanix.plate.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.TrafficStats;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.renvanix.plate.R;
import com.renvanix.plate.adapter.UpdateAdapter;
import com.renvanix.plate.interfaces.InterFaces;

public class UpDateDialog extends Dialog {

    private Context _context;

    /**
     * This constructor leaves titlecontent null, so onCreate sets only the layout and binds no
     * text, list or button.
     */
    public UpDateDialog(Context context) {
        super(context);
        _context = context;
    }

    public UpDateDialog(Context context, String titlecontent, String versionName, int theme) {
        super(context, theme);
        this.titlecontent = titlecontent;
        this.versionName = versionName;
        _context = context;
    }

    /**
     * A non-empty title here replaces the layout's own title text.
     */
    public UpDateDialog(Context context, String titlecontent, String title, String versionName, int theme) {
        super(context, theme);
        this.titlecontent = titlecontent;
        this.versionName = versionName;
        this.title = title;
        _context = context;
    }

    /**
     * progress is a percentage, while current and title_size are shown as given with a "kb"
     * suffix. For example, 25, 512 and 2048 show "512/2048kb" and "25%". Only a value of exactly
     * 100 dismisses the dialog.
     */
    public void setProgressBar(int progress, int current, int title_size) {
        mProgressDialog.setProgress(progress);
        jindu.setText(current + "/" + title_size + "kb");
        jindu2.setText(progress + "%");
        if (progress == 100) {
            dismiss();
        }
    }

    private ProgressBar mProgressDialog;
    private String versionName;
    private ListView listview;
    private String title;
    private String titlecontent = null;
    private TextView jindu, jindu2;
    private LinearLayout li_pro;
    private InterFaces.OnAlterListener AlterListener;

    private Button btn_positive, btn_nagative;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.view_update_dialog);
        // Without content, nothing below runs, so no view field or click listener is set.
        if (titlecontent == null)
            return;
        TextView titleView = (TextView) findViewById(R.id.title);
        TextView version = (TextView) findViewById(R.id.versionname);
        version.setText(versionName);

        li_pro = (LinearLayout) findViewById(R.id.li_pro);
        mProgressDialog = (ProgressBar) findViewById(R.id.myProgressBar);
        jindu = (TextView) findViewById(R.id.jindu);
        jindu2 = (TextView) findViewById(R.id.jindu2);

        listview = (ListView) findViewById(R.id.listview);
        UpdateAdapter adapter = new UpdateAdapter(_context.getApplicationContext());

        // Each segment ending in "<br />\r\n" becomes one row, so content without that sequence
        // becomes a single row.
        final String[] lines = titlecontent.split("<br />\r\n");
        adapter.setList(lines);
        listview.setAdapter(adapter);
        // A transparent selector stops rows from highlighting when pressed.
        listview.setSelector(new ColorDrawable(0));
        if (title != null && !title.equals(""))
            titleView.setText(title);

        btn_positive = (Button) findViewById(R.id.btn_positive);
        btn_positive.setText(this.getContext().getResources().getString(R.string.action_positive));
        btn_positive.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // isLoading is set on the first tap and never cleared here, so later taps only
                // show the toast. The views swap before the listener check, so the progress area
                // appears even without a listener.
                if (!isLoading) {
                    isLoading = true;
                    listview.setVisibility(View.GONE);
                    li_pro.setVisibility(View.VISIBLE);
                    if (AlterListener == null) {
                        return;
                    }
                    AlterListener.positive();
                } else {
                    Toast.makeText(_context, "正在下载，请稍候...", Toast.LENGTH_SHORT).show();
                }

            }
        });

        btn_nagative = (Button) findViewById(R.id.btn_nagative);
        btn_nagative.setText(this.getContext().getResources().getString(R.string.action_negative));
        btn_nagative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the listener runs, even when no listener is set.
                dismiss();
                if (AlterListener == null) {
                    return;
                }
                AlterListener.nagative();
            }
        });
        setCanceledOnTouchOutside(false);

    }

    private boolean isLoading = false;

    public void setAlterListener(InterFaces.OnAlterListener alterListener) {
        this.AlterListener = alterListener;
    }

    public InterFaces.OnAlterListener getAlterListener() {
        return AlterListener;
    }

    /**
     * Baselines for showNetSpeed: received kilobytes and wall-clock milliseconds at the previous
     * call, both 0 until the first call.
     */
    private long lastTotalRxBytes = 0;
    private long lastTimeStamp = 0;

    private long getTotalRxBytes() {
        // The per-uid counter is used only as a support check and yields 0 when unsupported.
        // Otherwise the result is the device-wide received total divided by 1024 (kilobytes,
        // truncated).
        return TrafficStats.getUidRxBytes(_context.getApplicationInfo().uid) == TrafficStats.UNSUPPORTED ? 0
                : (TrafficStats.getTotalRxBytes() / 1024);
    }

    private long showNetSpeed() {
        long nowTotalRxBytes = getTotalRxBytes();
        long nowTimeStamp = System.currentTimeMillis();
        // This gives KB per second with integer division. For example, 300 KB more over 1,500 ms
        // gives 300 * 1000 / 1500 = 200. The first call measures against the zero baselines.
        long speed = ((nowTotalRxBytes - lastTotalRxBytes) * 1000 / (nowTimeStamp - lastTimeStamp));
        lastTimeStamp = nowTimeStamp;
        lastTotalRxBytes = nowTotalRxBytes;
        return speed;
    }

}
