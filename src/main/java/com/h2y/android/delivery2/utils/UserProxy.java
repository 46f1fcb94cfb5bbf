/*
 * Wraps the delivery-user account HTTP calls: registration, requesting registration or login
 * verification codes, login, switching on-duty and off-duty status, and logout. Each call posts
 * form parameters through one static AsyncHttpClient, parses the response body as JSON in an
 * anonymous handler, and reports the outcome to a listener. Most listeners live in fields filled
 * by setter methods, so the setter must run before the request for any callback to fire; the two
 * work-status calls take their listener as an argument instead. Token-bearing calls read the
 * current user through SPUtils and the push channel id from the "runner" shared preferences, and
 * the work-status calls write the new status back into that stored user.
 */
package com.h2y.android.delivery2.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.h2y.android.delivery2.base.ActivityManager;
import com.h2y.android.delivery2.model.User;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class UserProxy {
    public static final String TAG = "UserProxy";

    /**
     * Each listener field stays null until its setter runs, and every callback checks for null
     * first, so a request sent without a listener completes silently. One field per kind also
     * means a later setter call redirects responses to requests that are still in flight.
     */
    private ISignUpListener signUpLister;
    private ILoginListener loginListener;
    private ILoginCodeListener loginCodeListener;

    private IVerifyCodeListener verifyCodeListener;
    private LogoutListener logoutListener;


    /**
     * Static, so every UserProxy instance shares this one client and its settings.
     */
    static AsyncHttpClient client = new AsyncHttpClient();
    private Gson gson = new Gson();
    /**
     * Used to open the "runner" preferences and to load and save the current user; Login, the two
     * work-status calls and Logout all depend on it.
     */
    private Context mContext;

    public UserProxy(Context context) {
        mContext = context;
    }

    /**
     * Posts the registration form built from the User's fields; the result reaches the caller only
     * through signUpLister.
     */
    public void signUp(User user) {
        String url = "http://api.runner.example:90/api/v1deliveryUser/register";
        RequestParams params = new RequestParams();
        params.put("mobile", user.getMobile());
        params.put("real_name", user.getReal_name());
        params.put("verifycode", user.getVerifycode());
        params.put("longitude", user.getLongitude());
        params.put("latitude", user.getLatitude());
        params.put("position", user.getPosition());

        params.put("city", user.getCity());
        params.put("province", user.getProvince());
        params.put("district", user.getDistrict());
        L.d("params" + params);
        client.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Decodes the bytes with the platform default charset; a body that is not valid
                // JSON leaves json null and falls to the generic failure branch below.
                String body = new String(responseBody);
                JSONObject json = null;
                try {
                    json = new JSONObject(body);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (json != null) {
                    try {
                        // Success is decided by the substring "authentication_token" appearing
                        // anywhere in the raw body, not by a flag field. For example, a body with
                        // that key gives onSignUpSuccess with a fixed message, while a body
                        // holding only "msg" passes that server message to onSignUpFailure.
                        if (body.contains("authentication_token")) {
                            if (signUpLister != null) {
                                signUpLister.onSignUpSuccess("注册成功");
                            }
                        } else {
                            // If the body has neither the token text nor a "msg" key, getString
                            // throws and the catch below reports the fixed failure message.
                            String msg = json.getString("msg");
                            if (signUpLister != null) {
                                signUpLister.onSignUpFailure(msg);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (signUpLister != null) {
                            signUpLister.onSignUpFailure("注册失败");
                        }
                    }

                } else {
                    if (signUpLister != null) {
                        signUpLister.onSignUpFailure("注册失败");
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (signUpLister != null) {
                    signUpLister.onSignUpFailure("验证码不存在，请重新获取");
                }
            }
        });

    }

    public void setOnSignUpListener(ISignUpListener l) {
        this.signUpLister = l;
    }

    public interface ISignUpListener {
        void onSignUpSuccess(String msg);

        void onSignUpFailure(String msg);
    }

    /**
     * A type of 1 sends "sms" and 2 sends "voice"; any other value sends no type parameter at all.
     */
    public void verifyCode(String mobile, int type) {
        String url = "http://api.runner.example:90/api/v1deliveryUser/get_register_verifycode";
        RequestParams params = new RequestParams();
        params.put("mobile", mobile);
        if (type == 1) {
            params.put("type", "sms");
        } else if (type == 2) {
            params.put("type", "voice");
        }
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String body = new String(responseBody);
                JSONObject json = null;
                try {
                    json = new JSONObject(body);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (json != null) {
                    // Defaults survive a missing key: if "msg" is absent, getString throws before
                    // "flag" is read, so the listener gets (null, 0); if only "flag" is absent, it
                    // gets the message with flag 0.
                    String msg = null;
                    int flag = 0;
                    try {
                        msg = json.getString("msg");
                        flag = json.getInt("flag");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Any parsed body goes to onVerifyCodeSuccess, including server-side
                    // rejections, so the caller must inspect flag to tell them apart.
                    if (verifyCodeListener != null) {
                        verifyCodeListener.onVerifyCodeSuccess(msg, flag);
                    }
                } else {
                    if (verifyCodeListener != null) {
                        // A body that is not JSON is still reported through the success callback,
                        // as (null, 0).
                        verifyCodeListener.onVerifyCodeSuccess(null, 0);
                    }

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (verifyCodeListener != null) {
                    // Transport failures carry no message or flag, only (null, 0).
                    verifyCodeListener.onVerifyCodeFailure(null, 0);
                }
            }
        });
    }

    public void setVerifyCodeListener(IVerifyCodeListener l) {
        this.verifyCodeListener = l;
    }

    public interface IVerifyCodeListener {
        void onVerifyCodeSuccess(String msg, int flag);

        void onVerifyCodeFailure(String msg, int flag);
    }

    /**
     * Same request shape and type mapping as verifyCode, sent to the login-code endpoint; its
     * failure callback takes only a message.
     */
    public void LoginCode(String mobile, int type) {
        String url = "http://api.runner.example:90/api/v1deliveryUser/get_login_verifycode";
        RequestParams params = new RequestParams();
        params.put("mobile", mobile);
        if (type == 1) {
            params.put("type", "sms");
        } else if (type == 2) {
            params.put("type", "voice");
        }
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String body = new String(responseBody);
                JSONObject json = null;
                try {
                    json = new JSONObject(body);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Declared outside the null check so one callback covers both the parsed and the
                // unparsable case; an unparsable body yields (null, 0).
                String msg = null;
                int flag = 0;
                if (json != null) {
                    try {
                        msg = json.getString("msg");
                        flag = json.getInt("flag");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (loginCodeListener != null) {
                    loginCodeListener.onLoginCodeSuccess(msg, flag);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (loginCodeListener != null) {
                    loginCodeListener.onLoginCodeFailure("获取验证码失败，请重新获取");
                }
            }
        });
    }

    public void setOnLoginCodeListener(ILoginCodeListener l) {
        this.loginCodeListener = l;
    }

    public interface ILoginCodeListener {
        void onLoginCodeSuccess(String msg, int flag);

        void onLoginCodeFailure(String msg);
    }

    public void Login(String mobile, String verifycode) {
        // Falls back to an empty string when no channel id has been stored, so the login is still
        // sent with an empty channel_id.
        String channel_id = mContext.getSharedPreferences("runner", Context.MODE_PRIVATE).getString("channelId", "");
        String url = "http://api.runner.example:90/api/v1deliveryUser/login";
        RequestParams params = new RequestParams();
        params.put("mobile", mobile);
        params.put("verifycode", verifycode);
        params.put("channel_type", "ANDROID");
        params.put("channel_id", channel_id);
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String body = new String(responseBody);
                L.d("Loginbody" + body);
                JSONObject json = null;
                try {
                    json = new JSONObject(body);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (json != null) {
                    try {
                        // As in signUp, the substring test on the raw body, not a flag, chooses
                        // the success path.
                        if (body.contains("authentication_token")) {
                            // All four fields must be present; if any is missing, getInt or
                            // getString throws and the catch reports a generic failure even though
                            // a token was returned.
                            int workstatus = json.getInt("work_status");
                            // This local mobile shadows the method parameter, so the listener
                            // receives the number echoed by the server.
                            String mobile = json.getString("mobile");
                            String real_name = json.getString("real_name");
                            String authentication_token = json.getString("authentication_token");
                            if (loginListener != null) {
                                loginListener.onLoginSuccess(workstatus, mobile, real_name, authentication_token);
                            }
                        } else {
                            String msg = json.getString("msg");
                            if (loginListener != null) {
                                loginListener.onLoginFailure(msg);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (loginListener != null) {
                            loginListener.onLoginFailure("登录失败");
                        }
                    }

                } else if (loginListener != null) {
                    loginListener.onLoginFailure("登录失败");
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (loginListener != null) {
                    loginListener.onLoginFailure("登录失败");
                }
            }
        });
    }

    public void setOnLoginListener(ILoginListener l) {
        this.loginListener = l;
    }

    public interface ILoginListener {
        void onLoginSuccess(int workstatus, String mobile, String real_name, String authentication_token);

        void onLoginFailure(String msg);
    }

    /**
     * Asks the server to set the user on duty (work_status 1). SPUtils.getCurrentUser must return
     * a stored user here, since its token is read at once when the request is built.
     */
    public void UpWorkStatus(final UpWorkStatusLinstener listener) {
        String channel_id = mContext.getSharedPreferences("runner", Context.MODE_PRIVATE).getString("channelId", "");
        String url = "http://api.runner.example:90/api/v1/deliveryUser/update_work_status";
        RequestParams params = new RequestParams();
        params.put("token", SPUtils.getCurrentUser(mContext).getAuthentication_token());//token在使用时要从sp中获取
        int workstatus = 1;
        params.put("work_status", workstatus);
        params.put("channel_id", channel_id);
        params.put("channel_type", "ANDROID");

        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String body = new String(responseBody);
                try {
                    JSONObject obj = new JSONObject(body);
                    // The substring test on the raw body gates parsing; a body without "flag" is
                    // reported as a generic error without touching the stored user.
                    if (body.contains("flag")) {
                        String msg = obj.getString("msg");
                        int flag = obj.getInt("flag");
                        User user = SPUtils.getCurrentUser(mContext);
                        // The stored status is set straight from flag, so flag 1 stores 1 (on
                        // duty) and flag 0 stores 0. It is saved before the listener runs, so the
                        // listener already sees the updated user.
                        user.setWork_status(flag);
                        SPUtils.setCurrentUser(mContext, user);
                        if (flag == 0) {
                            //上班状态失败
                            if (listener != null) {
                                listener.onUpFailer(msg);
                            }
                        } else {
                            //上班状态成功
                            if (listener != null) {
                                listener.onUpSuccess(msg);
                            }

                        }
                    } else if (listener != null) {
                        listener.onUpFailer("错误");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onUpFailer("错误");
                    }
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A 401 is handed to ActivityManager's token-failure handling and the listener is
                // not called at all.
                if (statusCode == 401) {
                    ActivityManager.getInstance().failureToken();
                } else {
                    if (listener != null) {
                        listener.onUpFailer("错误");
                    }
                }

            }
        });
    }

    /**
     * Asks the server to set the user off duty (work_status 0), with the same token and channel
     * parameters as UpWorkStatus.
     */
    public void DownWorkStatus(final DownWorkStatusLinstener listener) {
        String channel_id = mContext.getSharedPreferences("runner", Context.MODE_PRIVATE).getString("channelId", "");
        String url = "http://api.runner.example:90/api/v1/deliveryUser/update_work_status";
        RequestParams params = new RequestParams();
        params.put("token", SPUtils.getCurrentUser(mContext).getAuthentication_token());//token在使用时要从sp中获取
        int workstatus = 0;
        params.put("work_status", workstatus);
        params.put("channel_id", channel_id);
        params.put("channel_type", "ANDROID");
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String body = new String(responseBody);
                try {
                    JSONObject obj = new JSONObject(body);
                    if (body.contains("flag")) {
                        String msg = obj.getString("msg");
                        int flag = obj.getInt("flag");
                        User user = SPUtils.getCurrentUser(mContext);
                        // The flag is inverted here: flag 1 (request accepted) stores 0, off duty,
                        // while flag 0 (request refused) stores 1, leaving the user on duty. For
                        // example, a response with flag 1 saves work_status 0 and then calls
                        // onDownSuccess.
                        user.setWork_status(flag == 1 ? 0 : 1);
                        SPUtils.setCurrentUser(mContext, user);
                        if (flag == 0) {
                            //下班状态失败
                            if (listener != null) {
                                listener.onDownFailer(msg);
                            }
                        } else {
                            //下班状态成功
                            if (listener != null) {
                                listener.onDownSuccess(msg);
                            }

                        }
                    } else if (listener != null) {
                        listener.onDownFailer("错误");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onDownFailer("错误");
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // As in UpWorkStatus, a 401 goes to token-failure handling and skips the listener.
                if (statusCode == 401) {
                    ActivityManager.getInstance().failureToken();
                } else {
                    if (listener != null) {
                        listener.onDownFailer("错误");
                    }
                }
            }
        });
    }

    /**
     * Listener passed directly to UpWorkStatus; each call gets its own instance rather than a
     * stored field.
     */
    public interface UpWorkStatusLinstener {
        void onUpSuccess(String msg);

        void onUpFailer(String msg);
    }

    /**
     * Listener passed directly to DownWorkStatus.
     */
    public interface DownWorkStatusLinstener {
        void onDownSuccess(String msg);

        void onDownFailer(String msg);
    }

    public void setOnLogoutListener(LogoutListener l) {
        this.logoutListener = l;
    }

    /**
     * Sends the stored token and the channel id to the logout endpoint; the outcome goes to
     * logoutListener.
     */
    public void Logout() {
        String channel_id = mContext.getSharedPreferences("runner", Context.MODE_PRIVATE).getString("channelId", "");
        String url = "http://api.runner.example:90/api/v1/deliveryUser/login_out";
        RequestParams params = new RequestParams();
        params.put("token", SPUtils.getCurrentUser(mContext).getAuthentication_token());//token在使用时要从sp中获取
        params.put("channel_type", "ANDROID");
        params.put("channel_id", channel_id);
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String body = new String(responseBody);
                JSONObject json = null;
                try {
                    json = new JSONObject(body);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (json != null) {
                    try {
                        String msg = json.getString("msg");
                        int flag = json.getInt("flag");
                        // Only flag 1 counts as success; any other value, not only 0, reports the
                        // server message as a failure.
                        if (flag == 1) {
                            if (logoutListener != null) {
                                logoutListener.onLogoutSuccess(msg);
                            }
                        } else {
                            //flag=0 退出失败
                            if (logoutListener != null) {
                                logoutListener.onLogoutFailed(msg);
                            }
                        }
                    } catch (JSONException e) {
                        // A missing "msg" or "flag" key reports the fixed server-problem message.
                        e.printStackTrace();
                        if (logoutListener != null) {
                            logoutListener.onLogoutFailed("服务器出了一点小问题");
                        }
                    }
                } else {
                    //json==null
                    if (logoutListener != null) {
                        logoutListener.onLogoutFailed("服务器出了一点小问题");
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A 401 is reported through onLogoutSuccess, so callers follow their logged-out
                // path when the token has already expired; every other failure status reports the
                // fixed server-problem message.
                if (statusCode == 401) {
                    //登录信息已失效
                    if (logoutListener != null) {
                        logoutListener.onLogoutSuccess("认证失败，即将跳转到登录页面");
                    }

                } else {
                    if (logoutListener != null) {
                        logoutListener.onLogoutFailed("服务器出了一点小问题");
                    }
                }
            }
        });
    }

    /**
     * Implemented by the caller and registered through setOnLogoutListener before Logout is
     * called.
     */
    public interface LogoutListener {
        void onLogoutSuccess(String msg);

        void onLogoutFailed(String msg);
    }
}
