/*
 * Wraps each HTTP endpoint the app uses in a static method that builds a Volley request, adds it
 * to one shared queue and returns at once. Results reach callers later as events on the default
 * EventBus. Where such an event is posted, its first argument is 0 from the response listener with
 * a non-null body, or 1 from the error listener with a null payload. URLs are built on each call
 * from one of two base addresses in Prefs, getServerUrl or getMoocServerUrl, and many calls add
 * the stored access token as a query parameter. Most callbacks also dismiss the shared DialogUtils
 * progress dialog and show server messages as a toast or alert, so a screen that opened that
 * dialog before calling relies on these callbacks to close it.
 */
package com.mibetia.mathfun.http;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.mibetia.mathfun.R;
import com.mibetia.mathfun.base.App;
import com.mibetia.mathfun.bean.BaseResp;
import com.mibetia.mathfun.bean.BooleanResultResp;
import com.mibetia.mathfun.bean.CheckLoginResp;
import com.mibetia.mathfun.bean.CheckThirdRegister;
import com.mibetia.mathfun.bean.CheckVersionResp;
import com.mibetia.mathfun.bean.LoginPhoneResp;
import com.mibetia.mathfun.bean.MathFunListResp;
import com.mibetia.mathfun.bean.OrderCenterResp;
import com.mibetia.mathfun.bean.PointListResp;
import com.mibetia.mathfun.bean.ProjectListResp;
import com.mibetia.mathfun.bean.RankingThemeResp;
import com.mibetia.mathfun.bean.SignAddResp;
import com.mibetia.mathfun.bean.StringResultResp;
import com.mibetia.mathfun.bean.ThemeGradeListResp;
import com.mibetia.mathfun.bean.ThemeListResp;
import com.mibetia.mathfun.bean.UserInfoResp;
import com.mibetia.mathfun.bean.ValidAccountAndCodeResp;
import com.mibetia.mathfun.bean.ValidAccountResp;
import com.mibetia.mathfun.bean.event.CheckLoginEvent;
import com.mibetia.mathfun.bean.event.CheckThirdRegisterEvent;
import com.mibetia.mathfun.bean.event.CheckVersionEvent;
import com.mibetia.mathfun.bean.event.MathFunListEvent;
import com.mibetia.mathfun.bean.event.OrderCenterEvent;
import com.mibetia.mathfun.bean.event.OrderPayEvent;
import com.mibetia.mathfun.bean.event.PointListEvent;
import com.mibetia.mathfun.bean.event.ProjectListEvent;
import com.mibetia.mathfun.bean.event.RankingThemeEvent;
import com.mibetia.mathfun.bean.event.RegisterEvent;
import com.mibetia.mathfun.bean.event.ResetPasswordEvent;
import com.mibetia.mathfun.bean.event.SignAddEvent;
import com.mibetia.mathfun.bean.event.ThemeGradeListEvent;
import com.mibetia.mathfun.bean.event.ThemeListEvent;
import com.mibetia.mathfun.bean.event.UserInfoEvent;
import com.mibetia.mathfun.bean.event.ValidAccountAndCodeEvent;
import com.mibetia.mathfun.bean.event.ValidAccountEvent;
import com.mibetia.mathfun.bean.event.VerCodeEvent;
import com.mibetia.mathfun.utils.AppInfoUtils;
import com.mibetia.mathfun.utils.DialogUtils;
import com.mibetia.mathfun.utils.Prefs;
import com.mibetia.mathfun.utils.StringUtils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class InterfaceRequestManager {

    /**
     * Every method adds its requests to this one queue. It is created when the class is first
     * loaded, so App.getCtx() must already return a usable context before any method here is first
     * called.
     */
    private static RequestQueue requestQueue = RequestManager.getInstance(App.getCtx()).getQueue();
    /**
     * Prefs values are read again on every call rather than cached, so a changed server URL, user
     * id or access token applies to the next request built.
     */
    private static Prefs prefs = Prefs.getPrefs();
    /**
     * The static methods return nothing. Subscribers registered for the matching event types are
     * the only way results leave this class.
     */
    private static EventBus eventBus = EventBus.getDefault();


    //主题年级列表
    public static void getThemeGradeList(){

        // This is a POST with no body and no token. Code 200 is success on this base server: only
        // then is an event posted. Any other code shows a toast and posts nothing.
        String url = prefs.getServerUrl() + "/theme/grade/list";

        GsonRequest<ThemeGradeListResp> request = new GsonRequest<>(Request.Method.POST, url, ThemeGradeListResp.class,
                response -> {
                    // The dialog is dismissed before the null check, so it closes even when the
                    // response body is null.
                    DialogUtils.dismissProgressDialog();
                    if (response==null){
                        // A null body ends the callback here, with no event of either status.
                        return;
                    }
                    if (200 == response.getCode()){
                        eventBus.post(new ThemeGradeListEvent(0, response));
                    }else {
                        // A rejected response with an empty or null message is dropped silently:
                        // no toast and no event.
                        if (!StringUtils.isNullOrEmpty(response.getMessage())){
                            Toast.makeText(App.getCtx(), response.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, error -> {
            DialogUtils.dismissProgressDialog();
            // On failure the payload is null, so subscribers must test the status before reading
            // the response.
            eventBus.post(new ThemeGradeListEvent(1, null));
        });
        requestQueue.add(request);
    }



    //获取不同年级下主题列表
    public static void getThemeList(String gradeId){
        String url = prefs.getServerUrl() + "/theme/list";
        // The token is added only when one is stored, so a user without a token still sends the
        // request, just without the access_token parameter.
        if (!StringUtils.isNullOrEmpty(prefs.getAccessToken())){
            url += "?access_token=" + prefs.getAccessToken();
        }
        // getBody below turns this map into JSON. For example, gradeId "3" becomes the body
        // {"gradeId":"3"}.
        Map<String, String> params = new HashMap<>();
        params.put("gradeId", gradeId);
        GsonRequest<ThemeListResp> request = new GsonRequest<ThemeListResp>(Request.Method.POST, url, ThemeListResp.class,
                response -> {
                    DialogUtils.dismissProgressDialog();
                    if (response==null){
                        return;
                    }
                    if (200 == response.getCode()){
                        // gradeId is echoed in the event on both success and failure. This lets a
                        // subscriber tell which grade's themes arrived when several requests are
                        // in flight.
                        eventBus.post(new ThemeListEvent(0, gradeId, response));
                    }else {
                        if (!StringUtils.isNullOrEmpty(response.getMessage())){
                            Toast.makeText(App.getCtx(), response.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, error -> {
            DialogUtils.dismissProgressDialog();
            eventBus.post(new ThemeListEvent(1, gradeId, null));
        }){
            // These two overrides together make the request carry JSON. The content type names
            // JSON with the request's params encoding, and getBody serializes the captured params
            // map with Gson.
            @Override
            public String getBodyContentType() {
                return "application/json;charset=" + getParamsEncoding();
            }

            @Override
            public byte[] getBody() {
                Gson gson = new Gson();
                // The bytes are rebuilt from the captured params map each time Volley asks for the
                // body, so the map must not be changed after the request is queued.
                return gson.toJson(params).getBytes();
            }
        };
        requestQueue.add(request);
    }


    //纠错记录数量
    public static void getReportRecord(String gradeId, String type){
        // Sends gradeId as a JSON body to the report count endpoint on the getServerUrl base,
        // without an access token. No event is posted in any branch of this method.
        String url = prefs.getServerUrl() + "/report/record/count";
        Map<String, String> params = new HashMap<>();
        params.put("gradeId", gradeId);
        GsonRequest<StringResultResp> request = new GsonRequest<StringResultResp>(Request.Method.POST, url, StringResultResp.class,
                response -> {
                    DialogUtils.dismissProgressDialog();
                    if (response==null){
                        return;
                    }
                    if (200 == response.getCode()){

                    }else {
                        if (!StringUtils.isNullOrEmpty(response.getMessage())){
                            Toast.makeText(App.getCtx(), response.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, error -> {
            DialogUtils.dismissProgressDialog();
        }){
            @Override
            public String getBodyContentType() {
                return "application/json;charset=" + getParamsEncoding();
            }

            @Override
            public byte[] getBody() {
                Gson gson = new Gson();
                return gson.toJson(params).getBytes();
            }
        };
        requestQueue.add(request);
    }



    /**
     * Both ids go into the JSON body. For example, gameThemeId "7" and gradeId "2" give
     * {"gameThemeId":"7","gradeId":"2"}, with key order left to HashMap. Unlike ThemeListEvent,
     * ProjectListEvent carries neither id back, so a subscriber sees only the response. Only code
     * 200 is forwarded; other codes show a toast.
     */
    public static void getProjectList(String gameThemeId, String gradeId){
        String url = prefs.getServerUrl() + "/project/list";
        if (!StringUtils.isNullOrEmpty(prefs.getAccessToken())){
            url += "?access_token=" + prefs.getAccessToken();
        }
        Map<String, String> params = new HashMap<>();
        params.put("gameThemeId", gameThemeId);
        params.put("gradeId", gradeId);
        GsonRequest<ProjectListResp> request = new GsonRequest<ProjectListResp>(Request.Method.POST, url, ProjectListResp.class,
                response -> {
                    DialogUtils.dismissProgressDialog();
                    if (response==null){
                        return;
                    }
                    if (200 == response.getCode()){
                        eventBus.post(new ProjectListEvent(0, response));
                    }else {
                        if (!StringUtils.isNullOrEmpty(response.getMessage())){
                            Toast.makeText(App.getCtx(), response.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, error -> {
            DialogUtils.dismissProgressDialog();
            eventBus.post(new ProjectListEvent(1, null));
        }){
            @Override
            public String getBodyContentType() {
                return "application/json;charset=" + getParamsEncoding();
            }

            @Override
            public byte[] getBody() {
                Gson gson = new Gson();
                return gson.toJson(params).getBytes();
            }
        };
        requestQueue.add(request);
    }


    /**
     * The page size is fixed at "10" and sent as a string, like every other value in these JSON
     * bodies. No page index is sent. As with the other getServerUrl calls, only code 200 posts a
     * RankingThemeEvent.
     */
    public static void getRankingTheme(String gameThemeId){
        String url = prefs.getServerUrl() + "/record/ranking/theme";
        if (!StringUtils.isNullOrEmpty(prefs.getAccessToken())){
            url += "?access_token=" + prefs.getAccessToken();
        }
        Map<String, String> params = new HashMap<>();
        params.put("gameThemeId", gameThemeId);
        params.put("pageSize", "10");
        GsonRequest<RankingThemeResp> request = new GsonRequest<RankingThemeResp>(Request.Method.POST, url, RankingThemeResp.class,
                response -> {
                    DialogUtils.dismissProgressDialog();
                    if (response==null){
                        return;
                    }
                    if (200 == response.getCode()){
                        eventBus.post(new RankingThemeEvent(0, response));
                    }else {
                        if (!StringUtils.isNullOrEmpty(response.getMessage())){
                            Toast.makeText(App.getCtx(), response.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, error -> {
            DialogUtils.dismissProgressDialog();
            eventBus.post(new RankingThemeEvent(1, null));
        }){
            @Override
            public String getBodyContentType() {
                return "application/json;charset=" + getParamsEncoding();
            }

            @Override
            public byte[] getBody() {
                Gson gson = new Gson();
                return gson.toJson(params).getBytes();
            }
        };
        requestQueue.add(request);
    }








    //以下是登录相关

    //第三方或者我们自己登录接口
    public static void checkLogin(Context context, String account, String nickName, String password){
        // This login call is made directly and also as the second step of loginByPhoneCode. It
        // targets the getServerUrl base, where 200 means success.
        String url = prefs.getServerUrl() + "/user/checkLogin";
        Map<String, String> params = new HashMap<>();
        params.put("account", account);
        params.put("nickName", nickName);
        params.put("password", password);
        params.put("loginAs", "2");
        // Concatenating with an empty string turns the integer version code into the string value
        // the map needs; for example, 42 becomes "42".
        params.put("appVersion", AppInfoUtils.getVersionCode(App.getCtx()) + "");
        params.put("appOsvertion", AppInfoUtils.getSystemVersion());
        params.put("appImei", AppInfoUtils.getSystemVersion());
        params.put("appModel", AppInfoUtils.getMobleType());
        GsonRequest<CheckLoginResp> request = new GsonRequest<CheckLoginResp>(Request.Method.POST, url, CheckLoginResp.class,
                response -> {
                    DialogUtils.dismissProgressDialog();
                    if (response==null){
                        return;
                    }
                    // The event is posted before the code check. Subscribers therefore receive
                    // every non-null response, including rejected logins, and must test the code
                    // themselves. The alert below is shown in addition when the code is not 200
                    // and a message is present.
                    eventBus.post(new CheckLoginEvent(0, response));
                    if (200 != response.getCode()){
                        if (!StringUtils.isNullOrEmpty(response.getMessage())){
                            // The caller's context hosts this dialog. An AlertDialog needs a
                            // context that can show windows, so this method takes a Context rather
                            // than using App.getCtx() as the toast paths do.
                            AlertDialog dialog = DialogUtils.createAlertDialog(context, "提示", response.getMessage(), 0);
                            dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                        }
                    }
                }, error -> {
            DialogUtils.dismissProgressDialog();
            eventBus.post(new CheckLoginEvent(1, null));
        }){
            @Override
            public String getBodyContentType() {
                return "application/json;charset=" + getParamsEncoding();
            }

            @Override
            public byte[] getBody() {
                Gson gson = new Gson();
                return gson.toJson(params).getBytes();
            }
        };
        requestQueue.add(request);
    }

    //检验第三方账号在我们平台有没有绑定
    public static void checkThirdAndRegister(Context context, Map<String, String> params){
        // The caller builds the whole params map, and getBody sends it unchanged as JSON. This
        // endpoint is on the getMoocServerUrl base, where the check below treats 0, not 200, as
        // success.
        String url = prefs.getMoocServerUrl() + "/moocapi/user/check/third/platform/register";
        GsonRequest<CheckThirdRegister> request = new GsonRequest<CheckThirdRegister>(Request.Method.POST, url, CheckThirdRegister.class,
                response -> {
                    DialogUtils.dismissProgressDialog();
                    if (response==null){
                        return;
                    }
                    // As in checkLogin, every non-null response is posted first. The alert for a
                    // non-zero code with a message comes on top of the event.
                    eventBus.post(new CheckThirdRegisterEvent(0, response));
                    if (0 != response.getCode()){
                        if (!StringUtils.isNullOrEmpty(response.getMessage())){
                            AlertDialog dialog = DialogUtils.createAlertDialog(context, "提示", response.getMessage(), 0);
                            dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.ok), (dialog1, which) -> dialog1.dismiss());
                            dialog.show();
                        }
                    }
                }, error -> {
            DialogUtils.dismissProgressDialog();
            eventBus.post(new CheckThirdRegisterEvent(1, null));
        }){
            @Override
            public String getBodyContentType() {
                return "application/json;charset=" + getParamsEncoding();
            }

            @Override
            public byte[] getBody() {
                Gson gson = new Gson();
                return gson.toJson(params).getBytes();
            }
        };
        requestQueue.add(request);
    }

    /**
     * Phone and code are placed straight into the path. For example, phone P and code C give
     * /moocapi/user/login/phone/P/code/C. On code 0 with a result, this method posts no event of
     * its own. Instead it chains into checkLogin with the returned user name and password and an
     * empty nickName, so the CheckLoginEvent subscriber sees the final outcome of the two-step
     * login.
     */
    public static void loginByPhoneCode(Context context, String phone, String code){
        String url = prefs.getMoocServerUrl() + "/moocapi/user/login/phone/" + phone + "/code/" + code;
        GsonRequest<LoginPhoneResp> request = new GsonRequest<LoginPhoneResp>(Request.Method.GET, url, LoginPhoneResp.class,
                response -> {
                    // On this success path the progress dialog is not dismissed here. The chained
                    // checkLogin request dismisses it in either of its callbacks.
                    if (response.getCode()==0){
                        LoginPhoneResp.ResultBean resultBean = response.getResult();
                        // A code of 0 with a null result ends silently: there is no second
                        // request, no event and no dialog.
                        if (resultBean!=null){
                            checkLogin(context, resultBean.getUserName(), "", resultBean.getPassword());
                        }
                    }else {
                        if (!StringUtils.isNullOrEmpty(response.getMessage())){
                            AlertDialog dialog = DialogUtils.createAlertDialog(context, "提示", response.getMessage(), 0);
                            dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                        }
                    }
                }, error -> {
            // Failure of this first step is reported only by this fixed alert. No CheckLoginEvent
            // is posted, so a screen waiting on that event is not told.
            DialogUtils.dismissProgressDialog();
            AlertDialog dialog = DialogUtils.createAlertDialog(context, "提示", "登录出错，请稍后再试或联系管理员！", 0);
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        });
        requestQueue.add(request);
    }

    //登录注册相关

    public static void getLastVersion(){
        // Every non-null response is forwarded with status 0 whatever its code. Deciding whether
        // an update exists is left to the CheckVersionEvent subscriber.
        String url = prefs.getMoocServerUrl() + "/moocapi/version/getLast?type=3";
        GsonRequest<CheckVersionResp> request = new GsonRequest<>(Request.Method.POST, url, CheckVersionResp.class,
                response -> {
                    DialogUtils.dismissProgressDialog();
                    if (response==null){
                        return;
                    }
                    eventBus.post(new CheckVersionEvent(0, response));
                }, error -> {
            DialogUtils.dismissProgressDialog();
            eventBus.post(new CheckVersionEvent(1, null));
        });
        requestQueue.add(request);
    }

    //注册用户
    public static void registerUser(String account, String password, String code, int type){
        // code and type go into the path, while the account and password go into the params map.
        // For example, code C and type 1 give /moocapi/user/register/account/code/C/type/1. The
        // map is passed to the GsonRequest constructor that takes params, instead of being sent
        // through the JSON getBody overrides used elsewhere.
        String url = prefs.getMoocServerUrl() + "/moocapi/user/register/account/code/" + code + "/type/" + type;
        Map<String, String> params = new HashMap<>();
        params.put("phoneOrEmail", account);
        params.put("password", password);
        params.put("registerFrom", "2");
        GsonRequest<BaseResp> request = new GsonRequest<>(Request.Method.POST, url, BaseResp.class, params,
                response -> {
                    // Nothing here dismisses the progress dialog on success. A screen that showed
                    // one must close it when it handles RegisterEvent, because only the error path
                    // below dismisses it.
                    if (response==null){
                        return;
                    }
                    eventBus.post(new RegisterEvent(0, response));
                }, error -> {
            DialogUtils.dismissProgressDialog();
            eventBus.post(new RegisterEvent(1, null));
        });
        requestQueue.add(request);
    }

    //发送验证码到手机
    public static void sendPhoneVerCode(Context context, String phone, int type){
        // Phone and type go into the path and productType into the query. Success depends on the
        // boolean result, not on a code. When it is true, VerCodeEvent(0) is posted and a
        // confirmation alert is shown. When it is false, only the server message is shown, if
        // there is one. No event is posted when it is false or on a network error, so a subscriber
        // only ever receives status 0.
        String url = prefs.getMoocServerUrl() + "/moocapi/user/send/phone/" + phone + "/type/" + type;
        url += "?productType=3";
        GsonRequest<BooleanResultResp> request = new GsonRequest<>(Request.Method.GET, url, BooleanResultResp.class,
                response -> {
                    // The event is posted before the confirmation dialog is built, so subscribers
                    // react whether or not the dialog can be shown.
                    if (response.isResult()){
                        eventBus.post(new VerCodeEvent(0));
                        AlertDialog dialog = DialogUtils.createAlertDialog(context, "提示", "验证码将发送至您的手机，稍后请注意查看", 0);
                        dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }else {
                        if (!StringUtils.isNullOrEmpty(response.getMessage())){
                            AlertDialog dialog = DialogUtils.createAlertDialog(context, "提示", response.getMessage(), 0);
                            dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                        }
                    }
                }, error -> {
            // A network or Volley error shows a fixed alert and posts no VerCodeEvent.
            DialogUtils.dismissProgressDialog();
            AlertDialog dialog = DialogUtils.createAlertDialog(context, "提示", "验证码发送失败，请稍后再试！", 0);
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        });
        requestQueue.add(request);
    }

    //发送验证码到邮箱
    public static void sendEmailVerCode(Context context, String email, int type){
        String url = prefs.getMoocServerUrl() + "/moocapi/user/send/email/type/" + type;
        url += "?email="+Uri.encode(email)+"&productType=3";
        GsonRequest<BooleanResultResp> request = new GsonRequest<>(Request.Method.GET, url, BooleanResultResp.class,
                response -> {
                    if (response.isResult()){
                        eventBus.post(new VerCodeEvent(0));
                        AlertDialog dialog = DialogUtils.createAlertDialog(context, "提示", "验证码将发送至您的邮箱，稍后请注意查看", 0);
                        dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.ok), (dialog1, which) -> dialog1.dismiss());
                        dialog.show();
                    }else {
                        if (!StringUtils.isNullOrEmpty(response.getMessage())){
                            AlertDialog dialog = DialogUtils.createAlertDialog(context, "提示", response.getMessage(), 0);
                            dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.ok), (dialog1, which) -> dialog1.dismiss());
                            dialog.show();
                        }
                    }
                }, error -> {
            DialogUtils.dismissProgressDialog();
            AlertDialog dialog = DialogUtils.createAlertDialog(context, "提示", "验证码发送失败，请稍后再试！", 0);
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        });
        requestQueue.add(request);
    }

    //验证账号是否存在(检验在我们平台是否已经注册过)
    public static void validAccount(String account){
        // The account is percent-encoded in the query and echoed in the event on both paths. This
        // lets a subscriber match the answer to the account it asked about. Every non-null
        // response is forwarded whatever its code.
        String url = prefs.getMoocServerUrl() + "/moocapi/user/valid/account";
        url += "?accountPhoneEmail=" + Uri.encode(account);
        GsonRequest<ValidAccountResp> request = new GsonRequest<>(Request.Method.GET, url, ValidAccountResp.class,
                response -> {
                    if (response==null){
                        return;
                    }
                    eventBus.post(new ValidAccountEvent(0, response, account));
                }, error -> {
            DialogUtils.dismissProgressDialog();
            eventBus.post(new ValidAccountEvent(1, null, account));
        });
        requestQueue.add(request);
    }


    //校验账号和验证码是否一致或者账号有没有在平台注册过
    public static void validAccountAndCode(String phoneOrEmail, String code, int type){
        String url = prefs.getMoocServerUrl() + "/moocapi/user/valid/code/" + code + "/ctype/3/pe/petype/" + type;
        url += "?phoneOrEmail=" + Uri.encode(phoneOrEmail);
        GsonRequest<ValidAccountAndCodeResp> request = new GsonRequest<>(Request.Method.GET, url, ValidAccountAndCodeResp.class,
                response -> {
                    // This success path does not dismiss the progress dialog; only the error path
                    // below does.
                    if (response==null){
                        return;
                    }
                    eventBus.post(new ValidAccountAndCodeEvent(0, response));
                }, error -> {
            DialogUtils.dismissProgressDialog();
            eventBus.post(new ValidAccountAndCodeEvent(1, null));
        });
        requestQueue.add(request);
    }

    //修改密码
    public static void resetPassword(String key, String phoneEmail, String password){
        // The caller's key, the account and the new password are sent together as one JSON body.
        // phoneEmail is echoed in ResetPasswordEvent on both paths so the subscriber knows which
        // account was reset.
        Map<String, String> params = new HashMap<>();
        params.put("key", key);
        params.put("phoneEmail", phoneEmail);
        params.put("password", password);
        GsonRequest<BaseResp> request = new GsonRequest<BaseResp>(Request.Method.POST, prefs.getMoocServerUrl() + "/moocapi/user/reset/password", BaseResp.class,
                response -> {
                    if (response==null){
                        return;
                    }
                    eventBus.post(new ResetPasswordEvent(0, response, phoneEmail));
                }, error -> {
            DialogUtils.dismissProgressDialog();
            eventBus.post(new ResetPasswordEvent(1, null, phoneEmail));
        }){
            @Override
            public String getBodyContentType() {
                return "application/json;charset=" + getParamsEncoding();
            }

            @Override
            public byte[] getBody() {
                Gson gson = new Gson();
                return gson.toJson(params).getBytes();
            }
        };
        requestQueue.add(request);
    }

    //微信下单
    public static void createWeiXinOrder(int type){
        // The second OrderPayEvent argument is 1 here and 2 in createAlipayOrder. A subscriber
        // uses it to tell which order request answered. Token and type go in the query, and every
        // non-null response is forwarded whatever its code.
        String url = prefs.getMoocServerUrl()+"/moocapi/app/pay/weixin/create?access_token="+prefs.getAccessToken()+"&type="+type;
        GsonRequest<StringResultResp> request = new GsonRequest<>(Request.Method.GET, url, StringResultResp.class,
                response -> {
                    DialogUtils.dismissProgressDialog();
                    if (response==null){
                        return;
                    }
                    eventBus.post(new OrderPayEvent(0, 1, response));
                }, error -> {
            DialogUtils.dismissProgressDialog();
            eventBus.post(new OrderPayEvent(1, 1, null));
        });
        requestQueue.add(request);
    }

    //阿里支付下单
    public static void createAlipayOrder(int type){
        // This matches createWeiXinOrder except for the endpoint path and the value 2 passed as
        // the second OrderPayEvent argument, on success and on failure alike.
        String url = prefs.getMoocServerUrl()+"/moocapi/app/pay/alipay/create?access_token="+prefs.getAccessToken()+"&type="+type;
        GsonRequest<StringResultResp> request = new GsonRequest<>(Request.Method.GET, url, StringResultResp.class,
                response -> {
                    DialogUtils.dismissProgressDialog();
                    if (response==null){
                        return;
                    }
                    eventBus.post(new OrderPayEvent(0, 2, response));
                }, error -> {
            DialogUtils.dismissProgressDialog();
            eventBus.post(new OrderPayEvent(1, 2, null));
        });
        requestQueue.add(request);
    }

    //获取用户订单
    public static void getUserOrders(){
        // productType is fixed in the query. Every non-null response becomes an OrderCenterEvent
        // with status 0, and the order list is read from it by the subscriber.
        String url = prefs.getMoocServerUrl()+"/moocapi/getUserOrders?access_token="+prefs.getAccessToken()+"&productType=2";
        GsonRequest<OrderCenterResp> request = new GsonRequest<>(Request.Method.GET, url, OrderCenterResp.class,
                response -> {
                    DialogUtils.dismissProgressDialog();
                    if (response==null){
                        return;
                    }
                    eventBus.post(new OrderCenterEvent(0, response));
                }, error -> {
            DialogUtils.dismissProgressDialog();
            eventBus.post(new OrderCenterEvent(1, null));
        });
        requestQueue.add(request);
    }

    //获取用户基本信息信息
    public static void getUserInfo(){
        // The stored user id becomes a path segment. For example, id 15 gives
        // /user/15?access_token=…, so both the id and the token must have been saved in Prefs
        // before this is called.
        String url = prefs.getServerUrl() + "/user/" + prefs.getUserId() + "?access_token=" + prefs.getAccessToken();
        GsonRequest<UserInfoResp> request = new GsonRequest<>(Request.Method.GET, url, UserInfoResp.class,
                response -> {
                    DialogUtils.dismissProgressDialog();
                    if (response==null){
                        return;
                    }
                    eventBus.post(new UserInfoEvent(0, response));

                }, error -> {
            DialogUtils.dismissProgressDialog();
            eventBus.post(new UserInfoEvent(1, null));
        });
        requestQueue.add(request);
    }

    public static void getFunmathList(){
        // This is a GET on the getMoocServerUrl base with the token in the query. Every non-null
        // response is forwarded with status 0 whatever its code.
        String url = prefs.getMoocServerUrl() + "/moocapi/product/funmath/list?access_token=" + prefs.getAccessToken();
        GsonRequest<MathFunListResp> request = new GsonRequest<>(Request.Method.GET, url, MathFunListResp.class,
                response -> {
                    DialogUtils.dismissProgressDialog();
                    if (response==null){
                        return;
                    }
                    eventBus.post(new MathFunListEvent(0, response));
                }, error -> {
            DialogUtils.dismissProgressDialog();
            eventBus.post(new MathFunListEvent(1, null));
        });
        requestQueue.add(request);
    }

    /**
     * The request is sent and then forgotten. No event is posted on either path, and a failure
     * only dismisses the progress dialog. All four values travel as string fields of one JSON
     * body, and the token is added only when one is stored.
     */
    public static void saveLog(String userId, String logType, String logChildType, String description){
        String url = prefs.getServerUrl() + "/log/manager/openapi/save";
        if (!StringUtils.isNullOrEmpty(prefs.getAccessToken())){
            url += "?access_token=" + prefs.getAccessToken();
        }
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("logType", logType);
        params.put("logChildType", logChildType);
        params.put("description", description);
        GsonRequest<BaseResp> request = new GsonRequest<BaseResp>(Request.Method.POST, url, BaseResp.class,
                response -> {

                }, error -> {
            DialogUtils.dismissProgressDialog();
        }){
            @Override
            public String getBodyContentType() {
                return "application/json;charset=" + getParamsEncoding();
            }

            @Override
            public byte[] getBody() {
                Gson gson = new Gson();
                return gson.toJson(params).getBytes();
            }
        };
        requestQueue.add(request);
    }


    public static void getSignList(){
        // Reads the sign list from the getServerUrl base. The list type "appSign" is in the path
        // here, while signAdd sends the same value as pointType in its body.
        String url = prefs.getServerUrl() + "/point/sign/list/appSign?access_token=" + prefs.getAccessToken();
        GsonRequest<PointListResp> request = new GsonRequest<>(Request.Method.GET, url, PointListResp.class,
                response -> {
                    DialogUtils.dismissProgressDialog();
                    if (response==null){
                        return;
                    }
                    eventBus.post(new PointListEvent(0, response));

                }, error -> {
            DialogUtils.dismissProgressDialog();
            eventBus.post(new PointListEvent(1, null));
        });
        requestQueue.add(request);
    }

    //用户签到
    public static void signAdd(){
        // The token is added only when stored, and pointType goes in the JSON body. As with
        // registerUser, only the error path dismisses the progress dialog. A non-null response is
        // forwarded with status 0 whatever its code, so the subscriber must check whether the
        // sign-in was accepted.
        String url = prefs.getServerUrl() + "/point/sign/add";
        if (!StringUtils.isNullOrEmpty(prefs.getAccessToken())){
            url += "?access_token=" + prefs.getAccessToken();
        }
        Map<String, String> params = new HashMap<>();
        params.put("pointType", "appSign");
        GsonRequest<SignAddResp> request = new GsonRequest<SignAddResp>(Request.Method.POST, url, SignAddResp.class,
                response -> {
                    if (response==null){
                        return;
                    }
                    eventBus.post(new SignAddEvent(0, response));
                }, error -> {
            DialogUtils.dismissProgressDialog();
            eventBus.post(new SignAddEvent(1, null));
        }){
            @Override
            public String getBodyContentType() {
                return "application/json;charset=" + getParamsEncoding();
            }

            @Override
            public byte[] getBody() {
                Gson gson = new Gson();
                return gson.toJson(params).getBytes();
            }
        };
        requestQueue.add(request);
    }



}
