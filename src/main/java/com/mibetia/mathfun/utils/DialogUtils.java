package com.mibetia.mathfun.utils;

import android.app.ProgressDialog;
import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/**
 * The one progress dialog the app shows at a time, and its alert dialogs.
 */
public class DialogUtils {
    private static ProgressDialog progressDialog;

    public static void showProgressDialog(Context context) {
        showProgressDialog(context, "加载中，请稍后…");
    }

    public static void showProgressDialog(Context context, String message) {
        dismissProgressDialog();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

    public static void dismissProgressDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        progressDialog = null;
    }

    /**
     * An alert with a title and message; icon is a drawable id, 0 for none. The caller adds the
     * buttons.
     */
    public static AlertDialog createAlertDialog(Context context, String title, String message, int icon) {
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setTitle(title);
        dialog.setMessage(message);
        if (icon != 0) {
            dialog.setIcon(icon);
        }
        return dialog;
    }
}
