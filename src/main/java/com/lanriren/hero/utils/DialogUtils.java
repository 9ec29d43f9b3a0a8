/*
 * Builds a themed dialog from the dialog_common_alert_dialog layout. inflateLayout() stores the
 * title and button views in static fields, and createAlertDialog sets their texts and click
 * listeners through those fields. It then nulls the fields and returns the dialog. Because the
 * fields are shared static state, one call must finish before another starts.
 */
package com.lanriren.hero.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lanriren.hero.R;

public class DialogUtils {

    /**
     * These refer to the layout being built. Each createAlertDialog call sets them before use and
     * clears them before returning.
     */
    private static TextView mTvAlertDialogTitle;
    private static TextView mTvAlertDialogPositive;
    private static TextView mTvAlertDialogNegative;

    public static Dialog createAlertDialog(Context context, String title, String positive, String negative,
                                           View.OnClickListener onPositiveListener, View.OnClickListener onNegativeListener) {
        // This has to come first, because the static view fields are only assigned during
        // inflation.
        View view = inflateLayout(context);
        Dialog alertDialog = new Dialog(context, R.style.TransparenceTheme);
        alertDialog.setContentView(view);
        mTvAlertDialogTitle.setText(title);
        mTvAlertDialogPositive.setText(positive);
        mTvAlertDialogNegative.setText(negative);

        mTvAlertDialogPositive.setOnClickListener(onPositiveListener);
        mTvAlertDialogNegative.setOnClickListener(onNegativeListener);
        // Nulling the fields means the static class keeps no reference to the inflated views or
        // their context after the dialog is returned.
        mTvAlertDialogTitle = null;
        mTvAlertDialogPositive = null;
        mTvAlertDialogNegative = null;
        return alertDialog;
    }

    private static View inflateLayout(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_common_alert_dialog, null);

        mTvAlertDialogTitle = (TextView) view.findViewById(R.id.tv_common_dialog_title);
        mTvAlertDialogPositive = (TextView) view.findViewById(R.id.tv_common_dialog_positive);
        mTvAlertDialogNegative = (TextView) view.findViewById(R.id.tv_common_dialog_negative);

        return view;
    }

}
