/*
 * Cancelable dialog that shows the small round progress layout in the custom_dialog style.
 */
package com.renvanix.plate.progressdialog;

import android.app.Dialog;
import android.content.Context;

import com.renvanix.plate.R;

public class SmallRoundProgress extends Dialog {

    public SmallRoundProgress(Context context) {
        super(context, R.style.custom_dialog);
        setContentView(R.layout.progress_smallround);
        setCancelable(true);
    }
}
