/*
 * Base activity that registers every created activity with the App object and unregisters it on
 * destroy. It keeps a weak reference to the most recently created activity and gives subclasses
 * shared static Prefs and a Volley request queue. Subclasses must call through to super.onCreate
 * and super.onDestroy to keep the register and unregister calls paired.
 */
package com.mibetia.mathfun.base;

import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.RequestQueue;
import com.mibetia.mathfun.http.RequestManager;
import com.mibetia.mathfun.utils.Prefs;
import com.mibetia.mathfun.utils.SoftKeyboardUtil;

import java.lang.ref.WeakReference;

public class BaseActivity extends AppCompatActivity {

    /**
     * Static, so it holds only the latest created activity. Each onCreate overwrites it, and each
     * onDestroy clears whatever it currently holds.
     */
    private static WeakReference<BaseActivity> activityWeakReference;
    protected static Prefs prefs = Prefs.getPrefs();
    /**
     * Static initializers run on first use of the class, so App.getCtx() must already return a
     * context by then.
     */
    protected static RequestQueue queue = RequestManager.getInstance(App.getCtx()).getQueue();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {   //Activity生命周期函数，创建就会执行

        super.onCreate(savedInstanceState);
        App.getCtx().addActivity(this); //加入本activity到list中，以便销毁回收
        activityWeakReference = new WeakReference<>(this);  //保存当前activity的弱引用
    }

    @Override
    protected void onResume() {//Activity生命周期函数，与onPause()成对，Activity可见而且在最前
        super.onResume();
    }

    @Override
    protected void onPause() {//Activity生命周期函数，与onResume()成对，不处于界面最前
        super.onPause();
    }

    @Override
    protected void onDestroy() {//Activity生命周期函数，与onCreate()成对，Activity生命的结束
        super.onDestroy();
        App.getCtx().removeActivity(this);
        activityWeakReference.clear();
        SoftKeyboardUtil.hideSoftKeyboard(this);//关键盘
    }

    /**
     * Uses the application context, so a pending toast does not hold on to the activity.
     */
    public void toast(String msg) { //显示Toast
        Toast.makeText(App.getCtx(), msg, Toast.LENGTH_SHORT).show();
    }
}
