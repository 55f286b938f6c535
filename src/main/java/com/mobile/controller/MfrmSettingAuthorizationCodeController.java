/*
 * Lets the user enter an authorization account name and password, checks them with
 * BusinessController.getAuthInfo, and saves the returned limit to system config under "AUTHINFO".
 * Values from the launching bundle prefill the view. onClickSave starts an asynchronous task, and
 * its reply is matched in MessageNotify by getAuthInfofd. On ret 0 the credentials and limit are
 * stored and the screen closes with result -1; error codes -11, -12 and -15 each get their own
 * toast, and any other code gets a generic one.
 */
package com.mobile.controller;

import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.mobile.base.BaseController;
import com.mobile.gxgd.R;
import com.mobile.show.MfrmSettingAuthorizationCode;

import org.json.JSONException;
import org.json.JSONObject;

public class MfrmSettingAuthorizationCodeController extends BaseController implements MfrmSettingAuthorizationCode.MfrmSettingAuthorizationCodeDelegate
{
    /**
     * Handle of the pending getAuthInfo task; -1 means none is running.
     */
    private int getAuthInfofd = -1;

    private String authName;
    private String authPassword;

    private MfrmSettingAuthorizationCode mfrmSettingAuthorizationCode;

    private static final String TAG = "MfrmSettingAuthorizationCodeController";

    @Override
    protected void onCreateFunc(Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_setting_authorization_code_controller);
        mfrmSettingAuthorizationCode = (MfrmSettingAuthorizationCode) findViewById(R.id.mfrmSettingAuthorizationCode);
        mfrmSettingAuthorizationCode.setDelegate(this);
        // Either value can be null if the bundle lacked it.
        mfrmSettingAuthorizationCode.initData(authName, authPassword);
    }

    @Override
    protected void getBundleData()
    {
        Bundle bundle = getIntent().getExtras();
        if (null == bundle || "".equals(bundle))
        {
            Log.e(TAG, "bundle == null");
        }
        else
        {
            authName = bundle.getString("authName");
            authPassword = bundle.getString("authPassword");
        }
    }

    @Override
    public void onClickBack(int value)
    {
        // A pending query is stopped and its handle reset before the screen closes.
        if (getAuthInfofd != -1)
        {
            BusinessController.getInstance().stopTask(getAuthInfofd);
            getAuthInfofd = -1;
        }
        // The success path passes -1, which equals Activity.RESULT_OK.
        setResult(value);
        this.finish();
    }

    @Override
    public void onClickSave(String name, String password)
    {
        // Null or empty input is only logged; no request is made and the user sees no message.
        if (null == name || null == password || "".equals(name)
                || "".equals(password))
        {
            Log.e(TAG, "null == authName || null == authPassword");
            return;
        }
        // The credentials are stored before the request, so saveAuthInfoToLoacl saves exactly the
        // values that were checked.
        this.authName = name;
        this.authPassword = password;
        
        // A new save replaces any query still running.
        if (getAuthInfofd != -1)
        {
            BusinessController.getInstance().stopTask(getAuthInfofd);
            getAuthInfofd = -1;
        }
        
        mfrmSettingAuthorizationCode.circleProgressBarView.showProgressBar();
        getAuthInfofd = BusinessController.getInstance().getAuthInfo(name, password, messageCallBack);
        // -1 means the task could not be created; the progress bar is hidden and a failure toast
        // is shown.
        if (-1 == getAuthInfofd)
        {
            if (mfrmSettingAuthorizationCode.circleProgressBarView != null)
            {
                mfrmSettingAuthorizationCode.circleProgressBarView.hideProgressBar();
            }
            Toast toast = Toast.makeText(
                    MfrmSettingAuthorizationCodeController.this,
                    getResources().getString(R.string.auth_code_failed),
                    Toast.LENGTH_SHORT);
            toast.show();
        }
        else
        {
            // A nonzero return from startTask is handled the same way as a failed creation.
            if (0 != BusinessController.getInstance().startTask(getAuthInfofd))
            {
                if (mfrmSettingAuthorizationCode.circleProgressBarView != null)
                {
                    mfrmSettingAuthorizationCode.circleProgressBarView.hideProgressBar();
                }
                Toast toast = Toast.makeText(
                        MfrmSettingAuthorizationCodeController.this,
                        getResources().getString(R.string.auth_code_failed),
                        Toast.LENGTH_SHORT);
                toast.show();
            }
        }
    }

    /**
     * 从JSON中获取授权期限并保存
     */
    private void getAuthInfo(String json)
    {
        try
        {
            // Only the top-level "limit" key is read. If it is missing, a JSONException is printed
            // and nothing is saved.
            String authTime = new JSONObject(json).getString("limit");
            saveAuthInfoToLoacl(authTime);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 保存授权信息到系统配置
     */
    private void saveAuthInfoToLoacl(String authTime)
    {
        if (authTime != null)
        {
            JSONObject jsonObject = new JSONObject();
            try
            {
                jsonObject.put("auth_name", authName);
                jsonObject.put("auth_password", authPassword);
                jsonObject.put("auth_time", authTime);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            // Stored as one JSON string, for example
            // {"auth_name":…,"auth_password":…,"auth_time":…}. It is written even if a put above
            // threw.
            BusinessController.getInstance().setSystemConfigEx("AUTHINFO",
                    jsonObject.toString());
        }
    }

    @Override
    public void MessageNotify(int fd, String buf, int len, int user)
    {
        try
        {
            // Replies for other handles are ignored; the progress bar is hidden only for this
            // task.
            if (fd == getAuthInfofd)
            {
                mfrmSettingAuthorizationCode.circleProgressBarView.hideProgressBar();
                
                if (buf != null && !buf.equals(""))
                {
                    JSONObject jsonObject = new JSONObject(buf);
                    int ret = jsonObject.getInt("ret");
                    // Maps ret to a message: 0 saves and closes, -11 means the account does not
                    // exist or has changed, -15 means it has expired or is not activated, -12
                    // means a wrong password, and any other value gives a generic failure.
                    if (ret == 0)
                    {
                        // The parsed reply is serialized back to text so getAuthInfo can read
                        // "limit" from it.
                        getAuthInfo(jsonObject.toString());
                        onClickBack(-1);
                    }
                    else if (ret == -11)
                    {
                        Toast toast = Toast
                                .makeText(
                                        MfrmSettingAuthorizationCodeController.this,
                                        getResources()
                                                .getString(
                                                        R.string.auth_code_account_not_exist_or_is_changed),
                                        Toast.LENGTH_SHORT);
                        toast.show();
                    }
                    else if (ret == -15)
                    {
                        Toast toast = Toast
                                .makeText(
                                        MfrmSettingAuthorizationCodeController.this,
                                        getResources()
                                                .getString(
                                                        R.string.auth_code_account_has_expired_or_not_activated),
                                        Toast.LENGTH_SHORT);
                        toast.show();
                    }
                    else if (ret == -12)
                    {
                        Toast toast = Toast
                                .makeText(
                                        MfrmSettingAuthorizationCodeController.this,
                                        getResources()
                                                .getString(
                                                        R.string.auth_code_password_error),
                                        Toast.LENGTH_SHORT);
                        toast.show();
                    }
                    else
                    {
                        Toast toast = Toast
                                .makeText(
                                        MfrmSettingAuthorizationCodeController.this,
                                        getResources()
                                                .getString(
                                                        R.string.auth_code_failed),
                                        Toast.LENGTH_SHORT);
                        toast.show();
                    }
                }
                else
                {
                    Log.e(TAG, "buf == null");
                }
            }
        }
        catch (Exception e)
        {
            // Any exception, including malformed JSON, is only printed; the screen stays open with
            // the progress bar already hidden.
            e.printStackTrace();
        }
    }

    /**
     * No main-notify events are handled on this screen.
     */
    @Override
    public void MainNotifyFun(int fd, int eventID, String data, int size,
            Object user)
    {

    }
}
