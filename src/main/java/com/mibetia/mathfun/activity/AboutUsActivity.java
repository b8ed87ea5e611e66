/*
 * Shows the about screen: a toolbar whose up arrow goes back, the app's version name read at
 * creation, and two public View handlers that open the bundled privacy statement in
 * WebThemeActivity or open the phone dialer.
 */
package com.mibetia.mathfun.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.mibetia.mathfun.R;
import com.mibetia.mathfun.base.BaseActivity;
import com.mibetia.mathfun.utils.AppInfoUtils;
import com.mibetia.mathfun.web.WebThemeActivity;

/**
 * 关于页面
 */
public class AboutUsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        Toolbar mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        assert getSupportActionBar() != null;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setNavigationOnClickListener(
                v -> onBackPressed()
        );
        ImageView ivIcon = findViewById(R.id.about_icon);
        TextView tvVersion = findViewById(R.id.about_version);
        // The version name comes from AppInfoUtils and is put after the label, so a version name
        // of 1.0 shows as "版本号：1.0".
        tvVersion.setText(String.format("版本号：%s", AppInfoUtils.getVersionName(this)));
    }

    public void jumpPrivacy(View view) {
        Intent intent = new Intent(this, WebThemeActivity.class);
        // The page is a local asset rather than a remote URL; the extras also ask WebThemeActivity
        // to show its toolbar and set its title, and the three keys must match the names that
        // activity reads.
        intent.putExtra("KEY_URL", "file:///android_asset/privacy_statement.html");
        intent.putExtra("KEY_TOOLBAR", true);
        intent.putExtra("KEY_TITLE", "隐私政策");
        startActivity(intent);
    }

    public void callPhone(View view) {
        Intent intent = new Intent();
        // ACTION_DIAL only opens the dialer with the number filled in; the user still places the
        // call, so no call permission is needed.
        intent.setAction(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + "000-00000000");
        intent.setData(data);
        startActivity(intent);
    }
}
