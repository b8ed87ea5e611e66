/*
 * Drives the account screen: it shows the avatar, nickname, account expiry, point level and a
 * strip of daily sign-in steps, and sends each tap to a settings screen, cache clearing, an update
 * check, logout or sign-in. Data arrives asynchronously. onResume requests the sign list at once
 * and the user info after a 500 ms delay through a main-thread handler, and the answers come back
 * as EventBus events that are handled on the main thread. Changing the avatar is a chain: a choice
 * dialog, a PermissionGen request, the camera or gallery through LQRPhotoSelectUtils, Luban
 * compression, a base64 upload, then a second request that saves the returned address. The
 * fragment registers with EventBus in onCreate and unregisters in onDestroy.
 */
package com.mibetia.mathfun.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.Request;
import com.bumptech.glide.Glide;
import com.mibetia.mathfun.R;
import com.mibetia.mathfun.activity.AboutUsActivity;
import com.mibetia.mathfun.activity.CallbackActivity;
import com.mibetia.mathfun.activity.ChangePwdActivity;
import com.mibetia.mathfun.activity.MainActivity;
import com.mibetia.mathfun.activity.OrderCenterActivity;
import com.mibetia.mathfun.activity.OrderPayActivity;
import com.mibetia.mathfun.base.App;
import com.mibetia.mathfun.base.BaseFragment;
import com.mibetia.mathfun.bean.BaseResp;
import com.mibetia.mathfun.bean.CheckVersionResp;
import com.mibetia.mathfun.bean.PointListResp;
import com.mibetia.mathfun.bean.StepBean;
import com.mibetia.mathfun.bean.UserInfoResp;
import com.mibetia.mathfun.bean.event.CheckVersionEvent;
import com.mibetia.mathfun.bean.event.PointListEvent;
import com.mibetia.mathfun.bean.event.SignAddEvent;
import com.mibetia.mathfun.bean.event.UserInfoEvent;
import com.mibetia.mathfun.http.GsonRequest;
import com.mibetia.mathfun.http.InterfaceRequestManager;
import com.mibetia.mathfun.http.UpdateManager;
import com.mibetia.mathfun.utils.AppInfoUtils;
import com.mibetia.mathfun.utils.Base64Util;
import com.mibetia.mathfun.utils.DialogUtils;
import com.mibetia.mathfun.utils.ImageUtil;
import com.mibetia.mathfun.utils.LQRPhotoSelectUtils;
import com.mibetia.mathfun.utils.PermissionCheckUtil;
import com.mibetia.mathfun.utils.StringUtils;
import com.mibetia.mathfun.view.CircleImageView;
import com.mibetia.mathfun.view.StepsView;
import com.mibetia.mathfun.web.WebThemeActivity;
import com.mibetia.mathfun.web.WebViewSetting;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Implements View.OnClickListener itself, so every clickable row shares one onClick method, which
 * dispatches on the view id.
 */
public class MeFragment extends BaseFragment implements View.OnClickListener {
    private CircleImageView cImgPhoto;
    private LinearLayout llPassword;
    private LinearLayout llOrderCenter;
    private LinearLayout llPointLevel;
    private LinearLayout llHelp;
    private LinearLayout llCallback;
    private LinearLayout llAboutUs;
    private LinearLayout llCache;
    private LinearLayout llUpdate;
    private TextView tvCacheSize;
    private TextView tvVersion;
    private TextView tvLoginOut;
    private TextView tvNickName;
    private TextView tvAccTime;
    private TextView tvXuFei;
    private TextView checkStatus;
    private StepsView mStepView;
    private TextView tvLevel;
    private TextView tvPointDetail;
    private ProgressBar pbPoint;
    /**
     * 绑定手机
     */
    private TextView tvBindPhone;
    private LinearLayout llBind;

    private LQRPhotoSelectUtils photoSelectUtils; // 调用系统相机和相册的工具类
    /**
     * Held weakly so the fragment does not keep MainActivity alive; it is dereferenced on logout
     * to switch the menu.
     */
    private WeakReference<MainActivity> reference;
    /**
     * Pattern for the account expiry text: a four-digit year, then a two-digit month and day, each
     * followed by its Chinese unit character.
     */
    private static final String FORMAT_YYYYCMMCDD = "yyyy年MM月dd日";
    /**
     * Short month.day label for each sign-in step; today's entry is found by comparing labels in
     * this format, so the match is on month and day only.
     */
    private static final String FORMAT_MMDD = "MM.dd";
    /**
     * True only between a tap on the update row and the next version answer, so the "already
     * latest" toast appears only for checks the user asked for.
     */
    private boolean isUserChecked = false;
    /**
     * Rebuilt from scratch on each sign-list event and handed to the StepsView: one entry per
     * returned day, in the order the server gives them.
     */
    private ArrayList<StepBean> mStepBeans = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host activity to be MainActivity; any other host throws
        // ClassCastException here.
        reference = new WeakReference<>((MainActivity) getActivity());
        // The @Subscribe methods below receive events only between this call and the matching
        // unregister in onDestroy.
        EventBus.getDefault().register(this);

        // The onFinish callback fires only after onActivityResult forwards a result to
        // attachToActivityForResult; the compression and upload chain starts from there.
        photoSelectUtils = new LQRPhotoSelectUtils(this, new LQRPhotoSelectUtils.PhotoSelectListener() {
            @Override
            public void onFinish(File doneFile, Uri dontTileUri) {
                // Luban writes its output into getPath(). Files of 20 KB or less, GIFs and empty
                // paths fail the ignoreBy or filter checks and are passed through uncompressed,
                // but they still reach onSuccess.
                Luban.with(getContext())
                        .load(doneFile)
                        .ignoreBy(20)
                        .setTargetDir(getPath())// 缓存压缩图片路径
                        .filter(str -> !TextUtils.isEmpty(str) && !str.toLowerCase().endsWith(".gif"))
                        .setCompressListener(new OnCompressListener() {
                            @Override
                            public void onStart() {
                                // 压缩开始前调用，显示 loading
                                DialogUtils.showProgressDialog(getContext(), "压缩中…");
                            }

                            @Override
                            public void onSuccess(File file) {
                                // 压缩成功后调用，返回压缩后的图片文件
                                DialogUtils.showProgressDialog(getContext(), "压缩完成");
                                // The compressed file is decoded and scaled by ImageUtil with the
                                // arguments 300 and 480, and this scaled bitmap, not the file, is
                                // what gets encoded and uploaded.
                                final Bitmap bitm = ImageUtil.scalingBitmapByMatrix(BitmapFactory.decodeFile(file.getPath()), 300, 480);

                                // 调试上传服务器的参数
                                try {
                                    // Prints the bitmap's in-memory byte count and the compressed
                                    // file size to standard output; the try guards only these
                                    // prints, so a failure here does not stop the upload.
                                    System.out.print(StringUtils.getPrintSize(bitm.getByteCount()));
                                    System.out.print(StringUtils.getPrintSize(StringUtils.getFileSize(file)));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // The base64 text of the scaled bitmap becomes the "base" form
                                // field in uploadPhoto.
                                final String base64 = Base64Util.bitmapToBase64(bitm);
                                uploadPhoto(base64);
                            }

                            @Override
                            public void onError(Throwable e) {
                                // On failure the progress dialog opened in onStart is closed and
                                // no upload is made.
                                toast("压缩失败");
                                DialogUtils.dismissProgressDialog();
                            }
                        }).launch();
            }
        }, false);
    }

    /**
     * Returns a folder under the external storage root for Luban's output, creating it if needed.
     * The path is returned whatever mkdirs reports, because mkdirs also returns false when the
     * folder already exists.
     */
    private String getPath() {
        String path = Environment.getExternalStorageDirectory() + "/qds/image/";
        File file = new File(path);
        if (file.mkdirs()) {
        }
        return path;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's XML layout params are not resolved against
        // the container. This method only looks up views; listeners are attached in onViewCreated.
        View view = inflater.inflate(R.layout.fragment_me, null);
        cImgPhoto = view.findViewById(R.id.me_head_photo);
        llPassword = view.findViewById(R.id.me_password);
        llOrderCenter = view.findViewById(R.id.me_order_center);
        llPointLevel = view.findViewById(R.id.me_point_level_description);
        llHelp = view.findViewById(R.id.me_help);
        llCallback = view.findViewById(R.id.me_callback);
        llAboutUs = view.findViewById(R.id.me_aboutus);
        llCache = view.findViewById(R.id.me_cache);
        llUpdate = view.findViewById(R.id.me_update);
        tvCacheSize = view.findViewById(R.id.me_cache_size);
        tvVersion = view.findViewById(R.id.me_version);
        tvLoginOut = view.findViewById(R.id.me_login_out);
        tvNickName = view.findViewById(R.id.me_nick_name);
        tvAccTime = view.findViewById(R.id.me_acc_time);
        tvXuFei = view.findViewById(R.id.me_renewal_immediately);
        tvBindPhone = view.findViewById(R.id.me_bind_phone_number);
        llBind = view.findViewById(R.id.me_bind_phone);
        checkStatus = view.findViewById(R.id.me_check_in);
        mStepView = view.findViewById(R.id.me_step_view);
        tvLevel = view.findViewById(R.id.me_level);
        tvPointDetail = view.findViewById(R.id.me_point_detail);
        pbPoint = view.findViewById(R.id.me_point_pb);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Every listener is this fragment; onClick tells the rows apart by their id.
        cImgPhoto.setOnClickListener(this);
        llPassword.setOnClickListener(this);
        llOrderCenter.setOnClickListener(this);
        llPointLevel.setOnClickListener(this);
        llHelp.setOnClickListener(this);
        llCallback.setOnClickListener(this);
        llAboutUs.setOnClickListener(this);
        llCache.setOnClickListener(this);
        llUpdate.setOnClickListener(this);
        tvLoginOut.setOnClickListener(this);
        llBind.setOnClickListener(this);
        tvXuFei.setOnClickListener(this);
        checkStatus.setOnClickListener(this);

        // Cache size and version name are read once per view creation; onMeFragmentShow and the
        // clear-cache dialog refresh the size later.
        tvCacheSize.setText(WebViewSetting.getCacheSize(getContext()));
        tvVersion.setText(AppInfoUtils.getVersionName(getContext()));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Avatar priority: the photo saved by saveIcon, then the third-party photo, then the
        // built-in drawable.
        if (!StringUtils.isNullOrEmpty(prefs.getPhoto())) {
            Glide.with(this).load(prefs.getPhoto()).into(cImgPhoto);
        } else if (!StringUtils.isNullOrEmpty(prefs.getThPhoto())) {
            Glide.with(this).load(prefs.getThPhoto()).into(cImgPhoto);
        } else {
            Glide.with(this).load(R.drawable.tx).into(cImgPhoto);
        }
        tvNickName.setText(String.format("昵称：%s", prefs.getNickName()));
        // For the one fixed user id, feedback, password, order center, expiry and renew are
        // hidden. The else branch sets the rows back to visible, because the same view objects
        // survive between resumes and a later login under another id has to undo the hiding.
        if ("6439f29f9c094bf8a884a4dc855df6a4".equals(prefs.getUserId())) {
            llCallback.setVisibility(View.GONE);
            llPassword.setVisibility(View.GONE);
            llOrderCenter.setVisibility(View.GONE);
            tvAccTime.setVisibility(View.GONE);
            tvXuFei.setVisibility(View.GONE);
        } else {
            llHelp.setVisibility(View.VISIBLE);
            llCallback.setVisibility(View.VISIBLE);
            tvAccTime.setVisibility(View.VISIBLE);
            llPassword.setVisibility(View.VISIBLE);
            llOrderCenter.setVisibility(View.VISIBLE);
            // A third-party login hides the password row again, overriding the VISIBLE set just
            // above.
            if (prefs.isThirdLaunch()) {
                llPassword.setVisibility(View.GONE);
            }
        }
        // 延迟 500ms 后获取用户信息
        new Thread(() -> {
            try {
                Thread.sleep(500);
                // The background thread only waits; the request itself is started by mHandler on
                // the main looper, keyed by what 12.
                Message message = new Message();
                message.what = 12;
                mHandler.sendMessage(message);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }).start();
        // The sign list is requested at once, with no delay; its answer arrives as a
        // PointListEvent.
        InterfaceRequestManager.getSignList();
    }

    /**
     * Bound to the main looper, so getUserInfo runs on the UI thread whichever thread posts the
     * message; only message code 12 is acted on.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 12) {
                InterfaceRequestManager.getUserInfo();
            }
        }
    };


    /**
     * 相机和文件读写权限申请成功后回调
     */
    @PermissionSuccess(requestCode = 10001)
    private void takePhoto() {
        // 激活系统相机
        photoSelectUtils.takePhoto();
    }

    /**
     * 文件读写权限申请成功后回调
     */
    @PermissionSuccess(requestCode = 10002)
    private void selectPhoto() {
        // 激活系统相册
        photoSelectUtils.selectPhoto();
    }

    /**
     * 相机和文件读写权限申请失败后回调
     */
    @PermissionFail(requestCode = 10001)
    private void showTip1() {
        // Uses the application context, so the toast does not depend on the fragment still being
        // attached.
        Toast.makeText(App.getCtx(), "您选择了取消，您可以到设置里修改权限", Toast.LENGTH_SHORT).show();
    }


    /**
     * 文件读写权限申请失败后回调
     */
    @PermissionFail(requestCode = 10002)
    private void showTip2() {
        Toast.makeText(App.getCtx(), "您选择了取消，您可以到设置里修改权限", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Public entry for refreshing the cache size. It returns early while tvCacheSize is null,
     * which is the case before onCreateView has run.
     */
    public void onMeFragmentShow() {
        if (tvCacheSize == null) {
            return;
        }
        // An error while reading the cache size is printed and swallowed, and the old text stays.
        try {
            tvCacheSize.setText(WebViewSetting.getCacheSize(getContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; an id with no case here does nothing.
        switch (v.getId()) {
            case R.id.me_head_photo://头像
                showChooseModelDialog(getContext());
                break;
            case R.id.me_aboutus://关于我们
                startActivity(new Intent(getActivity(), AboutUsActivity.class));
                break;
            case R.id.me_cache: //清理缓存
                // Clearing happens only on the positive button; the size label is recomputed
                // afterwards so it shows the new value.
                new AlertDialog.Builder(getContext())
                        .setTitle("提示")
                        .setMessage("确定清理软件缓存吗?")
                        .setNegativeButton(R.string.cancel, null)
                        .setPositiveButton(R.string.ok, (dialog, which) -> {
                            WebViewSetting.clearCache(getContext());
                            tvCacheSize.setText(WebViewSetting.getCacheSize(getContext()));
                        }).show();
                break;
            case R.id.me_update:
                // Shows a spinner that onCheckVersionEvent dismisses, and marks the check as
                // user-started so a no-update result produces a toast.
                DialogUtils.showProgressDialog(getContext());
                InterfaceRequestManager.getLastVersion();
                isUserChecked = true;
                break;

            case R.id.me_password:
                startActivity(new Intent(getActivity(), ChangePwdActivity.class));
                break;
            case R.id.me_help:
                // The help page address is the mooc server URL plus a fixed path, passed to
                // WebThemeActivity with a toolbar flag and a title as extras under these keys.
                String helpUrl = prefs.getMoocServerUrl() + "/mooc/helps/funmath";
                Intent mIntent = new Intent(getContext(), WebThemeActivity.class);
                mIntent.putExtra("KEY_URL", helpUrl);
                mIntent.putExtra("KEY_TOOLBAR", true);
                mIntent.putExtra("KEY_TITLE", "帮助中心");
                startActivity(mIntent);
                break;
            case R.id.me_callback:
                startActivity(new Intent(getActivity(), CallbackActivity.class));
                break;
            case R.id.me_order_center:
                startActivity(new Intent(getActivity(), OrderCenterActivity.class));
                break;
            case R.id.me_renewal_immediately:
                startActivity(new Intent(getActivity(), OrderPayActivity.class));
                break;
            case R.id.me_login_out:
                // Clears the login state in prefs, then asks MainActivity to select menu item 0.
                prefs.setUserStateLogout();
                toast("退出登录成功！");
                reference.get().setMenuChecked(0);
                break;
            case R.id.me_point_level_description:
                String pointUrl = null;
                // Tablets get pointExplain.html and other devices get pointExplain4Android.html,
                // both under the web server URL.
                if (App.isTabletDevice()) {
                    pointUrl = prefs.getWebServerUrl() + "/pointExplain.html";
                } else {
                    pointUrl = prefs.getWebServerUrl() + "/pointExplain4Android.html";
                }
                Intent intent = new Intent(getContext(), WebThemeActivity.class);
                intent.putExtra("KEY_URL", pointUrl);
                intent.putExtra("KEY_TOOLBAR", true);
                intent.putExtra("KEY_TITLE", "等级说明");
                startActivity(intent);
                break;
            case R.id.me_check_in:
                // The spinner is dismissed in onSignAddEvent, which also reloads the sign list and
                // the user info on success.
                DialogUtils.showProgressDialog(getContext(), "正在签到，请稍后…");
                InterfaceRequestManager.signAdd();
                break;
        }
    }

    /**
     * 选择相片对话框
     */
    private void showChooseModelDialog(Context context) {
        // Actions are matched by comparing the tapped label text, so these strings and the ones in
        // the comparisons below must stay identical.
        final CharSequence[] items = {"拍照", "从相册选一张", "取消"};
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setItems(items, (dialog, item) -> {
            if (items[item].equals("拍照")) {
                // 先检查相机和文件读写的权限，然后再执行拍照
                PermissionGen.with(this)
                        .addRequestCode(10001)
                        .permissions(
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA)
                        .request();
            } else if (items[item].equals("从相册选一张")) {
                // 先检查文件读写的权限，然后再执行相册选择图片
                PermissionGen.needPermission(this,
                        10002,
                        new String[]{
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                        }
                );
            } else if (items[item].equals("取消")) {
                // Cancel only closes the dialog; no permission is requested.
                dialog.dismiss();
            }
        });
        builder.show();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the answer to PermissionGen, which calls the @PermissionSuccess or @PermissionFail
        // method of the request code.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to the photo util, whose onFinish callback in onCreate
        // starts the compression chain.
        photoSelectUtils.attachToActivityForResult(requestCode, resultCode, data);
    }


    /**
     * 上传头像接口
     */
    private void uploadPhoto(String base) {
        // Sends the base64 image with the access token to the upload endpoint. A non-empty result
        // is passed on to saveIcon; an empty one, or a network error, puts the default drawable
        // back.
        DialogUtils.showProgressDialog(getContext(), "上传中，请稍后...");
        Map<String, String> params = new HashMap<>();
        params.put("base", base);
        params.put("access_token", prefs.getAccessToken());
        // Volley delivers these listeners on the main thread, which is why they update views and
        // dialogs directly.
        GsonRequest<IconResp> iconReq = new GsonRequest<>(
                Request.Method.POST,
                prefs.getMoocServerUrl() + "/mooc/uploadBase64Img",
                IconResp.class, params,
                resp -> {
                    DialogUtils.dismissProgressDialog();
                    if (!StringUtils.isNullOrEmpty(resp.getResult())) {
                        saveIcon(resp.getResult());
                    } else {
                        toast("保存失败，请重试!");
                        cImgPhoto.setImageResource(R.drawable.tx);
                    }
                },
                volleyError -> {
                    DialogUtils.dismissProgressDialog();
                    cImgPhoto.setImageResource(R.drawable.tx);
                });
        queue.add(iconReq);
    }

    //保存头像
    private void saveIcon(String headIconUrl) {
        // Second step of the avatar change: it stores the uploaded image address on the user
        // profile, sending it with the app token, user name and access token.
        DialogUtils.showProgressDialog(getContext(), "正在保存，请稍后...");
        Map<String, String> params = new HashMap<>();
        params.put("headIcon", headIconUrl);
        params.put("token", prefs.getAppToken());
        params.put("userName", prefs.getUserName());
        params.put("access_token", prefs.getAccessToken());
        GsonRequest<BaseResp> saveIconReq = new GsonRequest<>(
                Request.Method.POST,
                prefs.getMoocServerUrl() + "/moocapi/user/saveicon",
                BaseResp.class, params,
                resp -> {
                    DialogUtils.dismissProgressDialog();
                    // Code 0 means saved. Only then is the address written to prefs, so onResume
                    // shows it next time. Any other code shows the default image and, if there is
                    // one, the server message.
                    if (resp.getCode() == 0) {
                        prefs.setPhoto(headIconUrl);
                        Glide.with(getContext()).load(prefs.getPhoto()).into(cImgPhoto);
                        toast("保存成功！");
                    } else {
                        cImgPhoto.setImageResource(R.drawable.tx);
                        if (resp.getMessage() != null) {
                            toast(resp.getMessage());
                        }
                    }
                },
                volleyError -> {
                    // On network failure the view shows the default drawable, but prefs is left
                    // unchanged, so the next onResume loads the stored photo again.
                    cImgPhoto.setImageResource(R.drawable.tx);
                    DialogUtils.dismissProgressDialog();
                });
        queue.add(saveIconReq);
    }


    // ----------------Event-----------------------

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckVersionEvent(CheckVersionEvent event) {
        // Dismisses the spinner first because a tap on the update row showed one; the dismiss also
        // runs for checks started elsewhere.
        DialogUtils.dismissProgressDialog();
        try {
            CheckVersionResp resp = event.getResp();
            if (resp.getCode() == 0) {
                CheckVersionResp.ResultBean result = resp.getResult();
                if (result != null) {
                    // An update is offered only when the installed version code is strictly lower
                    // than the server number. For example, installed 12 against server 13 shows
                    // the dialog, and 13 against 13 goes to the already-latest branch.
                    int currentVersion = AppInfoUtils.getVersionCode(getContext());
                    int sVersion = result.getNumber();
                    if (currentVersion < sVersion) {
                        // The download URL and force flag are copied into PermissionCheckUtil's
                        // static fields before the empty-URL check, so those fields are set even
                        // when no dialog appears.
                        PermissionCheckUtil.downloadUrl = result.getUrl();
                        PermissionCheckUtil.isForce = result.isForce();

                        String downloadUrl = result.getUrl();
                        boolean isForce = result.isForce();
                        // With no download address no dialog is shown, and the finally block still
                        // resets isUserChecked.
                        if (StringUtils.isNullOrEmpty(downloadUrl)) {
                            return;
                        }
                        // Uses the framework android.app.AlertDialog, not the AppCompat one used
                        // for the other dialogs in this fragment.
                        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getContext());
                        builder.setTitle("版本更新提示");
                        builder.setMessage(result.getContent());
                        // A forced update makes the dialog non-cancelable and replaces cancel with
                        // an exit button that calls App's exit, so the user must either update or
                        // leave.
                        if (result.isForce()) {
                            // 设置为必须更新
                            builder.setCancelable(false);
                            builder.setNegativeButton("退出", (dialog, which) -> {
                                App.getCtx().exit();
                            });
                        } else {
                            builder.setCancelable(true);
                            builder.setNegativeButton(R.string.cancel, null);
                        }
                        builder.setPositiveButton("立刻更新", (dialog, which) -> {
                            // Asks for storage permission, then opens UpdateManager's download
                            // dialog with the captured URL and force flag; after that the static
                            // downloadUrl is cleared.
                            PermissionCheckUtil.verifyStoragePermissions(getActivity());
                            UpdateManager manager = new UpdateManager(getActivity(), downloadUrl);
                            manager.showDownloadDialog(isForce);
                            PermissionCheckUtil.downloadUrl = null;
                        }).show();
                    } else {
                        if (isUserChecked) {
                            toast("当前已是最新版!");
                        }
                    }
                }
            } else {
                if (resp.getMessage() != null) {
                    toast(resp.getMessage());
                }
            }
        } catch (Exception e) {
            // Any exception while reading the response, such as a null resp, is printed and
            // swallowed.
            e.printStackTrace();
        } finally {
            // Reset after every answer, so an automatic check never shows the "already latest"
            // toast.
            isUserChecked = false;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoEvent(UserInfoEvent event) {
        // This endpoint counts as successful only with event code 0 and response code 200, while
        // the version check treats response code 0 as success.
        DialogUtils.dismissProgressDialog();
        if (event.getCode() == 0) {
            UserInfoResp resp = event.getResp();
            if (resp.getCode() == 200) {
                UserInfoResp.ResultBean result = resp.getResult();
                if (result != null) {
                    //到期时间赋值
                    prefs.setDate(result.getServiceEndTime());
                    if (result.isShowBuyBtn()) {
                        tvXuFei.setVisibility(View.VISIBLE);
                        tvAccTime.setVisibility(View.VISIBLE);
                        // Both 0 and a time earlier than now show the expired text; otherwise the
                        // end time is formatted with the full date pattern.
                        if (prefs.getDate() == 0L || prefs.getDate() < System.currentTimeMillis()) {
                            tvAccTime.setText("账号已到期");
                        } else {
                            SimpleDateFormat sdf = new SimpleDateFormat(FORMAT_YYYYCMMCDD, Locale.getDefault());
                            tvAccTime.setText(String.format("账户有效期：%s", sdf.format(new Date(prefs.getDate()))));
                        }
                    } else {
                        tvXuFei.setVisibility(View.GONE);
                        tvAccTime.setVisibility(View.GONE);
                    }
                    // 解析积分等级
                    UserInfoResp.UserPointResp point = result.getUserPoint();
                    if (point != null) {
                        tvLevel.setText(point.getPointLevel());
                        tvPointDetail.setText(String.format("%s/%s", point.getCurrPointNum(), point.getLevelMaxNum()));
                        // Progress is the share of the level maximum as a percentage, truncated
                        // toward zero. For example, 45 of 60 points gives 75, and 59 of 60 gives
                        // 98.
                        double num = point.getCurrPointNum();
                        double levelMax = point.getLevelMaxNum();
                        pbPoint.setProgress((int) (num / levelMax * 100));
                    }
                }
            }
        }
        // Runs after every user-info event, whether it succeeded or not, so the fixed user id does
        // not keep a renew button or expiry text that showBuyBtn made visible above.
        if ("6439f29f9c094bf8a884a4dc855df6a4".equals(prefs.getUserId())) {
            tvXuFei.setVisibility(View.GONE);
            tvAccTime.setVisibility(View.GONE);
        }
    }

    /**
     * 签到列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPointListEvent(PointListEvent event) {
        // Uses the same success test as user info: event code 0 and response code 200.
        DialogUtils.dismissProgressDialog();
        if (event.getCode() == 0) {
            PointListResp pointListResp = event.getPointListResp();
            if (pointListResp.getCode() == 200) {
                SimpleDateFormat format = new SimpleDateFormat(FORMAT_MMDD, Locale.getDefault());
                List<PointListResp.ResultBean> result = pointListResp.getResult();
                // Cleared before refilling so repeated events do not append the same days twice.
                mStepBeans.clear();
                // Starts false, so the button stays in the sign-in state when today is not among
                // the returned days.
                boolean hasTodaySign = false;
                String nowDate = format.format(new Date());
                // Each day becomes a completed or undone step labelled with its month.day. If
                // several entries share today's label, the last one decides hasTodaySign.
                for (PointListResp.ResultBean resultBean : result) {
                    long currDate = resultBean.getCurrDate();
                    String sd = format.format(new Date(currDate));
                    if (resultBean.isSign()) {
                        mStepBeans.add(new StepBean(StepBean.STEP_COMPLETED, 0, sd));
                    } else {
                        mStepBeans.add(new StepBean(StepBean.STEP_UNDO, 0, sd));
                    }
                    if (nowDate.equals(sd)) {
                        hasTodaySign = resultBean.isSign();
                    }
                }
                mStepView.setStepNum(mStepBeans);
                // Signed today: the button is disabled, greyed and relabelled. Otherwise it is
                // re-enabled with the orange background, which also undoes an earlier disabled
                // state.
                if (hasTodaySign) {
                    checkStatus.setText("已签到");
                    checkStatus.setEnabled(false);
                    checkStatus.setClickable(false);
                    checkStatus.setBackgroundResource(R.drawable.bg_gray_radius_30);

                } else {
                    checkStatus.setText("签到");
                    checkStatus.setEnabled(true);
                    checkStatus.setClickable(true);
                    checkStatus.setBackgroundResource(R.drawable.bg_orange_radius_30);
                }
            }
        }
    }

    // 签到结果
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSignAddEvent(SignAddEvent event) {
        DialogUtils.dismissProgressDialog();
        // Both the event code and the response code must show success. A failed sign-in only
        // closes the spinner and leaves the button as it was.
        if (event.getCode() == 0 && event.getResp().getCode() == 200) {
            InterfaceRequestManager.getSignList();
            // 获取用户信息，签到完成之后等级有可能会变化的
            InterfaceRequestManager.getUserInfo();
        }
    }

    /**
     * BaseResp plus the string result read by uploadPhoto; a non-empty result counts as a
     * successful upload and is sent on to saveIcon.
     */
    private class IconResp extends BaseResp {
        private String result;

        public String getResult() {
            return result;
        }

        public void setResult(String result) {
            this.result = result;
        }
    }


}
