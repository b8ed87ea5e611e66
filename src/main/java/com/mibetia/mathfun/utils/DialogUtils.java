package com.mibetia.mathfun.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.mibetia.mathfun.R;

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

    /**
     * An alert titled 提示 with the message and an OK button that closes it.
     */
    public static void showTips(Context context, String message) {
        AlertDialog dialog = createAlertDialog(context, "提示", message, 0);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.ok), (dialog1, which) -> dialog1.dismiss());
        dialog.show();
    }
}
