/*
 * Builds a themed dialog from the alert_dialog layout. inflate() inflates the layout and stores
 * its views in static fields, and createAlertDialog then sets the title, button texts and click
 * listeners through those fields. It clears the fields before returning the dialog. Because the
 * views pass between the two methods through static state, one call must finish before another
 * starts.
 */
package com.lanriren.band.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanriren.band.R;

public class AlertDialogUtils {

    /**
     * These static fields hold the views of the dialog being built until it is set up. Each
     * createAlertDialog call replaces them before setting text and listeners.
     */
    private static TextView mTvAlertTitle, mTvAlertPositive, mTvAlertNegative;
    private static LinearLayout mLlAlertButtons;

    /**
     * @param title    中间标题
     * @param positive positive按钮文字
     * @param negative negative按钮文字
     */
    public static Dialog createAlertDialog(Context context, String title, String positive, String negative,
                                           View.OnClickListener onPositiveListener, View.OnClickListener onNegativeListener) {
        // This must run first, because inflate assigns the static fields that the setText calls
        // below read.
        View view = inflate(context);
        Dialog alertDialog = new Dialog(context, R.style.TransparenceTheme);
        alertDialog.setContentView(view);
        mTvAlertTitle.setText(title);
        mTvAlertPositive.setText(positive);
        mTvAlertNegative.setText(negative);
        mTvAlertPositive.setOnClickListener(onPositiveListener);
        mTvAlertNegative.setOnClickListener(onNegativeListener);
        // Clearing the fields keeps the static class from holding the inflated views, and through
        // them the context, after the dialog is returned.
        mTvAlertTitle = mTvAlertPositive = mTvAlertNegative = null;
        mLlAlertButtons = null;
        return alertDialog;
    }

    private static View inflate(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated with a null root, so it stays detached until setContentView
        // attaches it to the dialog.
        View view = inflater.inflate(R.layout.alert_dialog, null);

        mTvAlertTitle = (TextView) view.findViewById(R.id.tv_alert_dialog_title);
        mLlAlertButtons = (LinearLayout) view.findViewById(R.id.ll_alert_dialog_buttons);
        mTvAlertPositive = (TextView) view.findViewById(R.id.tv_alert_dialog_positive);
        mTvAlertNegative = (TextView) view.findViewById(R.id.tv_alert_dialog_negative);

        return view;
    }

}
