/*
 * Base fragment that gives subclasses the shared Volley queue, a Prefs handle and a toast helper.
 * It also has a static helper that focuses an EditText and asks the window to keep the soft
 * keyboard shown.
 */
package com.mibetia.mathfun.base;

import android.app.Activity;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.RequestQueue;
import com.mibetia.mathfun.http.RequestManager;
import com.mibetia.mathfun.utils.Prefs;

public class BaseFragment extends Fragment {

    protected static RequestQueue queue = RequestManager.getInstance(App.getCtx()).getQueue();
    protected Prefs prefs = Prefs.getPrefs();

    public void toast(String msg) {  //显示Toast
        Toast.makeText(App.getCtx(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void showSoftInputFromWindow(Activity activity, EditText editText) { //强制软件键盘弹起
        // The view is made focusable before requestFocus, because a request on a non-focusable
        // view is refused. The soft-input mode is set on the whole window and stays after this
        // call.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }
}
