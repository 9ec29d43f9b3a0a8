package com.lanriren.band.ui.view;

import android.app.Dialog;
import android.content.Context;

import com.lanriren.band.R;

/**
 * Waiting dialog shown while a request runs. The theme comes from the caller (R.style.loading_dialog)
 * and the content is the dialog_loading layout. Cancelling and dismissing are left to the caller.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_loading);
    }
}
