/*
 * Tests of the Me page reached through the bottom "me" entry of MainActivity. They cover the login
 * request for guests; the expiry date, level, points and sign-in; and the reduced menu of the
 * visitor account. They also cover logout, cache clearing, the menu's links, and changing the head
 * photo from the camera or the album with an upload to the fake server. openMe logs in, turns off
 * the help prompt and waits until the level and sign-in texts are filled, because those come from
 * server replies after the page opens. Photo tests grant permissions on the application shadow
 * before starting, so the picker intents are started without a permission request.
 */
package com.mibetia.mathfun.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.mibetia.mathfun.AppTest;
import com.mibetia.mathfun.R;
import com.mibetia.mathfun.activity.ChangePwdActivity;
import com.mibetia.mathfun.activity.LoginActivity;
import com.mibetia.mathfun.activity.MainActivity;
import com.mibetia.mathfun.web.WebThemeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest extends AppTest {

    private MainActivity openMe(String account) {
        // The visitor account "visitorStu" logs in with "111111", and every other account used
        // here with "123456".
        login(account, "visitorStu".equals(account) ? "111111" : "123456");
        prefs.setShowHelp(false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.main_me_ll).performClick();
        // Level and sign-in texts are filled only after server replies, so both must be non-empty
        // before any test reads the page.
        waitFor(() -> text(activity, R.id.me_level).length() > 0 && text(activity, R.id.me_check_in).length() > 0);
        return activity;
    }

    private static String text(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        // An empty string for a missing view lets waitFor conditions run safely before the page's
        // views exist.
        return view == null ? "" : view.getText().toString();
    }

    private static void chooseAndConfirm(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        settle();
    }

    @Test
    public void meAsksForALoginWhenNobodyIsLoggedIn() {
        prefs.setShowHelp(false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.main_me_ll).performClick();
        // With nobody logged in, the Me entry shows a dialog instead of the page, and its positive
        // button leads to LoginActivity.
        assertEquals("对不起，您需要登录账号后才能使用该页面功能！", latestDialogMessage());
        chooseAndConfirm(AlertDialog.BUTTON_POSITIVE);
        assertEquals(LoginActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void meShowsTheUsersExpiryPointsAndSignInDays() {
        MainActivity activity = openMe("xiaoming");
        assertEquals("昵称：小明", text(activity, R.id.me_nick_name));
        // The expected date is formatted from the stored expiry in the same pattern and default
        // locale as the page. The expiry must lie in the future and the renewal button must show.
        String end = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault()).format(new Date(prefs.getDate()));
        assertEquals("账户有效期：" + end, text(activity, R.id.me_acc_time));
        assertTrue(prefs.getDate() > System.currentTimeMillis());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.me_renewal_immediately).getVisibility());
        assertEquals("数学新星", text(activity, R.id.me_level));
        // The user has 30 of 100 points, so the bar's progress is 30.
        assertEquals("30/100", text(activity, R.id.me_point_detail));
        assertEquals(30, ((ProgressBar) activity.findViewById(R.id.me_point_pb)).getProgress());
        assertEquals("签到", text(activity, R.id.me_check_in));
        assertTrue(activity.findViewById(R.id.me_check_in).isEnabled());
    }

    @Test
    public void anExpiredAccountSaysSo() {
        // xiaohong's account is past its expiry date, so the date line is replaced by the expired
        // text.
        MainActivity activity = openMe("xiaohong");
        assertEquals("账号已到期", text(activity, R.id.me_acc_time));
        assertEquals("数学达人", text(activity, R.id.me_level));
    }

    @Test
    public void signingInDisablesTheButtonAndAddsPoints() {
        MainActivity activity = openMe("xiaoming");
        activity.findViewById(R.id.me_check_in).performClick();
        // Signing in should turn the button to "已签到" and raise the points from 30 to 35. Both
        // texts change after the server replies, so both are awaited together.
        waitFor(() -> "已签到".equals(text(activity, R.id.me_check_in)) && "35/100".equals(text(activity, R.id.me_point_detail)));
        assertFalse(activity.findViewById(R.id.me_check_in).isEnabled());
    }

    @Test
    public void theVisitorSeesTheReducedMenu() {
        MainActivity activity = openMe("visitorStu");
        // The visitor hides feedback, password change, orders, expiry and renewal, but keeps the
        // help entry.
        for (int id : new int[]{R.id.me_callback, R.id.me_password, R.id.me_order_center, R.id.me_acc_time, R.id.me_renewal_immediately}) {
            assertEquals(View.GONE, activity.findViewById(id).getVisibility());
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.me_help).getVisibility());
    }

    @Test
    public void logOutReturnsHome() {
        MainActivity activity = openMe("xiaoming");
        activity.findViewById(R.id.me_login_out).performClick();
        // The toast and the cleared token appear at once. The return to the home pager is seen
        // only after settle().
        assertEquals("退出登录成功！", latestToast());
        assertEquals("", prefs.getAccessToken());
        settle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.theme_viewpager).getVisibility());
        assertTrue(activity.findViewById(R.id.theme_viewpager).isShown());
    }

    @Test
    public void clearingTheCacheShowsTheNewSize() throws Exception {
        MainActivity activity = openMe("xiaoming");
        // A 4096-byte file gives the cache a non-zero size before clearing; after confirming, the
        // size reads "0B".
        try (FileOutputStream out = new FileOutputStream(new File(activity.getCacheDir(), "page.bin"))) {
            out.write(new byte[4096]);
        }
        activity.findViewById(R.id.me_cache).performClick();
        chooseAndConfirm(AlertDialog.BUTTON_POSITIVE);
        assertEquals("0B", text(activity, R.id.me_cache_size));
    }

    @Test
    public void theMenuOpensItsPages() {
        MainActivity activity = openMe("xiaoming");
        activity.findViewById(R.id.me_point_level_description).performClick();
        Intent points = nextStarted(activity);
        assertEquals(WebThemeActivity.class.getName(), points.getComponent().getClassName());
        assertEquals(server.url() + "/pointExplain4Android.html", points.getStringExtra("KEY_URL"));
        activity.findViewById(R.id.me_help).performClick();
        // Points help and the help centre both open WebThemeActivity-style pages by URL, and the
        // password entry opens ChangePwdActivity.
        assertEquals(server.url() + "/mooc/helps/funmath", nextStarted(activity).getStringExtra("KEY_URL"));
        activity.findViewById(R.id.me_password).performClick();
        assertEquals(ChangePwdActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void aRefusedPermissionIsHandedBackAndTold() {
        MainActivity activity = openMe("xiaoming");
        MeFragment me = (MeFragment) activity.getSupportFragmentManager().findFragmentByTag("me");
        // A denied result is fed straight into the fragment, found by its tag "me", under request
        // code 10002; it should only produce the hint toast.
        me.onRequestPermissionsResult(10002, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("您选择了取消，您可以到设置里修改权限", latestToast());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPhotoFromTheCameraIsCompressedUploadedAndSaved() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = openMe("xiaoming");
        activity.findViewById(R.id.me_head_photo).performClick();
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // List item 0 is the camera choice; item 1 in the album test is the gallery choice.
        shadowOf(items).performItemClick(0);
        settle();
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera intent carries EXTRA_OUTPUT. The test writes its photo under cache/photo
        // using that URI's last segment, as the camera app would.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // a photo of real size: noise, so that the JPEG stays a few hundred KB
        Random random = new Random(1);
        // 1200 × 1600 pixels; 0xff000000 makes each pixel opaque with a random 24-bit colour. The
        // fixed seed 1 makes the picture repeatable.
        int[] pixels = new int[1200 * 1600];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = 0xff000000 | random.nextInt(0x1000000);
        }
        File photo = new File(new File(activity.getCacheDir(), "photo"), output.getLastPathSegment());
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(pixels, 1200, 1600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 30, out);
        }
        // At JPEG quality 30 the noise still exceeds 200 KB, so a smaller upload shows that the
        // app compressed the photo.
        assertTrue(photo.length() > 200 * 1024);
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        // The upload is complete once the saved photo URL starts with the server's avatar path for
        // user u1001.
        waitFor(() -> prefs.getPhoto().startsWith(server.url() + "/avatar/u1001-"));
        assertEquals("保存成功！", latestToast());
        String upload = server.log().stream().filter(line -> line.startsWith("avatar uploaded")).findFirst().get();
        // The server's upload log line ends in "(N bytes)". The regex keeps only N, e.g. "(81234
        // bytes)" gives 81234, which must be below the original file's length.
        assertTrue(Long.parseLong(upload.replaceAll(".*\\((\\d+) bytes\\)", "$1")) < photo.length());
    }

    @Test
    public void aPhotoFromTheAlbumIsUploadedToo() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = openMe("xiaoming");
        activity.findViewById(R.id.me_head_photo).performClick();
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(1);
        settle();
        Intent album = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, album.getAction());
        // A 64 × 64 PNG in filesDir is returned as the picked item through a file URI in the
        // result's data.
        File chosen = new File(activity.getFilesDir(), "chosen.png");
        Bitmap picture = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(chosen)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(chosen)));
        waitFor(() -> prefs.getPhoto().startsWith(server.url() + "/avatar/u1001-"));
    }
}
