/*
 * Builds a two-button message dialog from one shared layout. createAlertDialog inflates it through
 * inflateLayout, wraps it in a Dialog using R.style.TransparenceTheme, fills in the message and
 * button labels, attaches both click listeners and returns the dialog without showing it.
 */
package com.lanriren.band.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lanriren.band.R;

/**
 * The three views are static and belong to the layout being built. Each inflate call points them
 * at the new layout's views, and createAlertDialog clears them before returning.
 */
public class DialogUtils {
    private static TextView mTvAlertDialogTitle;
    private static TextView mTvAlertDialogPositive;
    private static TextView mTvAlertDialogNegative;

    public static Dialog createAlertDialog(Context context, String message, String positive, String negative, View.OnClickListener positiveListener, View.OnClickListener negativeListener) {
        View layout = inflateLayout(context);
        Dialog dialog = new Dialog(context, R.style.TransparenceTheme);
        dialog.setContentView(layout);

        // These calls rely on inflateLayout having just assigned the static fields; run after the
        // nulling below, they would throw NullPointerException.
        mTvAlertDialogTitle.setText(message);
        mTvAlertDialogPositive.setText(positive);
        mTvAlertDialogNegative.setText(negative);

        mTvAlertDialogPositive.setOnClickListener(positiveListener);
        mTvAlertDialogNegative.setOnClickListener(negativeListener);
        // The dialog still holds the views through its content view, so dropping these references
        // costs it nothing.
        mTvAlertDialogTitle = null;
        mTvAlertDialogPositive = null;
        mTvAlertDialogNegative = null;

        return dialog;
    }

    private static View inflateLayout(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        // With a null parent, no container's layout params are applied to the root view;
        // setContentView attaches it afterwards.
        View view = inflater.inflate(R.layout.dialog_common_alert_dialog, null);
        mTvAlertDialogTitle = view.findViewById(R.id.tv_common_dialog_title);
        mTvAlertDialogPositive = view.findViewById(R.id.tv_common_dialog_positive);
        mTvAlertDialogNegative = view.findViewById(R.id.tv_common_dialog_negative);

        return view;
    }
}
