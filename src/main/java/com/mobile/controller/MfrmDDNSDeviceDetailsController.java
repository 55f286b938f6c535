/*
 * Logs on to a DDNS-type device passed in the launching Intent, then fetches its basic
 * configuration and shows it. onCreate registers MainNotifyCallback with BusinessController and
 * runs loginHost on a background thread. When event 3 arrives for the logon handle,
 * basicInformation starts a config task, and the reply comes back through the ScrollBarView to
 * MessageCallBack, which updates the Host and the view. Each failure path shows a toast and calls
 * playbackTimer, which calls onClickBack after TIME ms; onClickBack logs off the session, clears
 * the listener and finishes. logonHostfd and basicInformationfd hold SDK handles, with -1 meaning
 * none.
 */
package com.mobile.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.mobile.gxgd.R;
import com.mobile.jni.LogonHostInfo;
import com.mobile.po.Host;
import com.mobile.show.MfrmDDNSDeviceDetails;
import com.mobile.show.ScrollBarView;
import com.mobile.util.Enum.ConnType;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class MfrmDDNSDeviceDetailsController extends Activity implements MfrmDDNSDeviceDetails.MfrmDDNSDeviceDetailsDelegate
{
    private MfrmDDNSDeviceDetails ddnsDeviceDetails;

    /**
     * SDK logon handle for the device session; -1 means no session, and every logoff path resets
     * it to -1.
     */
    private int logonHostfd = -1;
    /**
     * Handle of the running config task; -1 means none. onDestroy stops it with stopTaskEx.
     */
    private int basicInformationfd = -1;
    private Host host = null;

    private ScrollBarView scrollBarView;
    private Timer timer;

    private String TAG = "MfrmDDNSDeviceDetailsController";
    /**
     * Delay in milliseconds before playbackTimer leaves the screen.
     */
    private final int TIME = 2000;
    private final int MSG_LOGIN_FAIL = 90;
    private final int MSG_START_LOGIN = 80;

    /**
     * Android constructs activities on the main thread, so this Handler is bound to the UI thread.
     * loginHost, which runs on a worker thread, posts here to show toasts and the progress bar.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_LOGIN_FAIL:
                Toast toast = Toast.makeText(
                        MfrmDDNSDeviceDetailsController.this,
                        getResources().getString(R.string.login_failed),
                        Toast.LENGTH_SHORT);
                toast.show();
                // A failed logon request shows the toast, then leaves the screen TIME ms later.
                playbackTimer();// 添加回退时间
                break;
            case MSG_START_LOGIN:
                // The progress view may be absent, so it is checked before use.
                if (ddnsDeviceDetails.circleProgressBarView != null) {
                    ddnsDeviceDetails.circleProgressBarView.showProgressBar();
                }
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ddnsdevice_details_controller);
        ddnsDeviceDetails = (MfrmDDNSDeviceDetails) findViewById(R.id.ddnsDeviceDetailsMfrm);
        ddnsDeviceDetails.setDelegate(this);
        scrollBarView = new ScrollBarView(new MessageCallBack());
        // The listener is registered before the logon starts, so events 3 and 4 for the new handle
        // reach this activity.
        BusinessController.getInstance().setMainNotifyListener(
                new MainNotifyCallback());
        // host is read here, before the thread starts, because loginHost depends on it.
        getBundleData();

        // The logon runs off the UI thread. A false result schedules the return: this happens when
        // host is null, the type is not DDNS, or the SDK returns -1.
        new Thread(new Runnable() {
            public void run() {
                if (!loginHost()) {
                    playbackTimer();// 添加回退时间
                }
            }
        }).start();
    }

    private void getBundleData() {
        Intent intent = getIntent();
        if (intent == null) {
            Log.e(TAG, "intent == null");
        } else {
            // Stays null if the extra is missing; loginHost then logs the problem and returns
            // false.
            host = (Host) intent.getSerializableExtra("basic");
        }
    }

    /**
     * 2秒后页面回退
     */
    synchronized void playbackTimer() {
        // Any earlier pending return is cancelled, so only one is ever scheduled. Each new failure
        // restarts the two-second delay.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own thread, not on the UI thread.
                onClickBack();
            }
        }, TIME);
    }

    // 登录设备
    private boolean loginHost() {
        // Example: with a DDNS host and an SDK handle of 5, the result is true; with a handle of
        // -1, MSG_LOGIN_FAIL is posted and the result is false.
        boolean isLoginSuccess = false;
        Message sMessage = new Message();
        sMessage.what = MSG_START_LOGIN;
        // The progress bar is requested before any check, so it appears even when the host is
        // missing.
        handler.sendMessage(sMessage);

        if (host == null) {
            Log.e(TAG, "host == null");
        } else {
            // Only the DDNS connection type is handled; any other type is logged and yields false.
            if (host.getiConnType() == ConnType.DDNS.getValue()) {
                LogonHostInfo loginfo = new LogonHostInfo();
                loginfo.type = host.getiSubConnType();
                loginfo.account_name = host.getServerUsername();
                loginfo.account_passwd = host.getServerPassword();
                // The host's single port is used as both the DNS server port and the device port.
                loginfo.dns_server_port = host.getiPort();
                loginfo.port = host.getiPort();
                loginfo.nvs_ip = host.getAddress();
                loginfo.username = host.getUsername();
                loginfo.password = host.getPassword();
                // A session left over from an earlier logon is logged off before a new one starts.
                // A failed logoff is only logged, and the handle is still reset.
                if (logonHostfd != -1) {
                    if (0 != BusinessController.getInstance().sdkLogoffHost(
                            logonHostfd)) {
                        Log.e(TAG, "!sdkLogoffHost fd:" + logonHostfd);
                    }
                    logonHostfd = -1;
                }
                // A handle other than -1 only means the request was accepted. Completion or
                // failure for this handle is handled in MainNotifyCallback as events 3 and 4.
                logonHostfd = BusinessController.getInstance().sdkLogonHostByType(
                        host.getStrId(), host.getiConnType(), loginfo);

                if (logonHostfd == -1) {
                    Message message = new Message();
                    message.what = MSG_LOGIN_FAIL;
                    handler.sendMessage(message);
                } else {
                    isLoginSuccess = true;
                    // Back was pressed during the logon: the new session is logged off as back does.
                    if (isFinishing()) {
                        onClickBack();
                    }
                }
            } else {
                Log.e(TAG, "no support");
            }
        }
        return isLoginSuccess;
    }

    @Override
    public void onClickBack() {
        // Logs off only when a session exists, then resets the handle, so a second call makes no
        // SDK call.
        if (logonHostfd != -1) {
            if (0 != BusinessController.getInstance().sdkLogoffHost(logonHostfd)) {
                Log.e(TAG, "!sdkLogoffHost fd:" + logonHostfd);
            }
            logonHostfd = -1;
        }
        // Clearing the listener stops SDK events from reaching this finishing activity.
        BusinessController.getInstance().setMainNotifyListener(null);
        this.finish();
    }

    /**
     * 系统按键监听，相当于物理按键回退
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean bResult = false;
        // Only the first back press (repeat count 0) is consumed and routed to onClickBack.
        // Repeats from a held key and all other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            bResult = true;
            onClickBack();
        } else {
            bResult = super.onKeyDown(keyCode, event);
        }
        return bResult;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A return that is still pending is cancelled.
        if (timer != null) {
            timer.cancel();
        }
        // The config task is stopped here; the logon session itself is logged off only in
        // onClickBack.
        if (basicInformationfd != -1) {
            BusinessController.getInstance().stopTaskEx(basicInformationfd);
            basicInformationfd = -1;
        }
    }

    private class MainNotifyCallback implements BusinessController.MainNotifyListener {
        @Override
        public void MainNotifyFun(int fd, int eventID, String data, int size, Object arg) {
            // Events 0–2 are only logged.
            switch (eventID) {
            case 0:
            case 1:
            case 2:
                Log.d(TAG, "Values " + eventID);
                break;
            case 3:// 登录完成
                // Completion for any other handle does not start the config fetch; it only hides
                // the progress bar.
                if (fd == logonHostfd) {
                    basicInformation();
                } else {
                    Log.d(TAG, "fd != logonHostfd");
                    ddnsDeviceDetails.circleProgressBarView.hideProgressBar();
                }
                break;
            case 4:// 登录失败
                // After the failure message and the scheduled return, the session is logged off
                // and the handle reset, so a later onClickBack does not log it off again.
                if (fd == logonHostfd) {
                    ddnsDeviceDetails.circleProgressBarView.hideProgressBar();
                    Toast toast = Toast.makeText(
                            MfrmDDNSDeviceDetailsController.this,
                            getResources().getString(R.string.login_failed),
                            Toast.LENGTH_LONG);
                    toast.show();
                    playbackTimer();
                    if (0 != BusinessController.getInstance().sdkLogoffHost(
                            logonHostfd)) {
                        Log.e(TAG, "!sdkLogoffHost fd:" + logonHostfd);
                    }
                    logonHostfd = -1;
                }
                break;
            case 5:// 设备（异常）断开
                // The progress bar is hidden for a disconnect on any handle; only this screen's
                // handle is logged.
                ddnsDeviceDetails.circleProgressBarView.hideProgressBar();
                if (fd == logonHostfd) {
                    Log.d(TAG, "EVENT_LOGIN_DISCONNECT fd:" + logonHostfd);
                }
                break;
            default:
                break;
            }
        }

        /**
         * Shows the offline message when there is no handle or sdkIsLogon returns nonzero.
         * Otherwise it replaces any running config task with a new one and shows progress only
         * after startTask returns 0.
         */
        private void basicInformation() {
            if (logonHostfd == -1) {
                Toast toast = Toast.makeText(MfrmDDNSDeviceDetailsController.this,
                        getResources().getText(R.string.offline_cannot_get_info),
                        Toast.LENGTH_SHORT);
                toast.show();
            } else {
                if (0 != BusinessController.getInstance().sdkIsLogon(
                        logonHostfd)) {
                    Toast toast = Toast.makeText(
                            MfrmDDNSDeviceDetailsController.this,
                            getResources().getText(
                                    R.string.offline_cannot_get_info),
                            Toast.LENGTH_SHORT);
                    toast.show();
                } else {
                    // Any previous task is stopped first, so only one config request is ever
                    // outstanding.
                    if (-1 != basicInformationfd) {
                        BusinessController.getInstance().stopTaskEx(basicInformationfd);
                        basicInformationfd = -1;
                    }
                    //获取设备基本信息
                    basicInformationfd = BusinessController.getInstance()
                            .sdkGetConfigEx(logonHostfd, 0, 16,
                                    host, scrollBarView);
                    // -1 means the request could not be created; a valid handle must still be
                    // started with startTask.
                    if (-1 == basicInformationfd) {
                        Toast toast = Toast
                                .makeText(
                                        MfrmDDNSDeviceDetailsController.this,
                                        getResources()
                                                .getText(
                                                        R.string.qrcode_getdeviceinfofail),
                                        Toast.LENGTH_SHORT);
                        toast.show();
                    } else {
                        if (0 != BusinessController.getInstance().startTask(
                                basicInformationfd)) {
                            Log.e(TAG, "!startTask");
                        } else {
                            if (ddnsDeviceDetails.circleProgressBarView != null) {
                                ddnsDeviceDetails.circleProgressBarView.hideTextView();
                                ddnsDeviceDetails.circleProgressBarView.showProgressBar();
                            }
                        }
                    }
                }
            }
        }
    }

    private class MessageCallBack implements ScrollBarView.MessageCallBackListener {
        @Override
        public void MessageNotify(int fd, String data, int len, int user) {
            try {
                // Replies for any other handle are ignored, so a stopped task's late reply does
                // not change the view.
                if (basicInformationfd == fd) {
                    ddnsDeviceDetails.circleProgressBarView.hideProgressBar();

                    if (data != null && !"".equals(data)) {
                        // Expected shape: {"ret":0,"content":{...}}; a missing "ret" or "content"
                        // throws JSONException, caught below.
                        JSONObject jo = new JSONObject(data);
                        int ret = jo.getInt("ret");
                        if (ret == 0) {
                            JSONObject content = (JSONObject) jo.get("content");

                            if (host != null && !"".equals(host)) {
                                // The counts arrive as strings and are parsed. Example:
                                // "video_ch_num":"4" gives a channel count of 4.
                                host.setiDevTypeId(Integer.parseInt(content.getString("dev_type").toString()));
                                host.setStrProductId(content.get("product_id").toString());
                                host.setiChannelCount(Integer.parseInt(content.getString("video_ch_num").toString()));
                                host.setiAlarmInCount(Integer.parseInt(content.getString("alarmin_num").toString()));
                                host.setiAlarmOutCount(Integer.parseInt(content.getString("alarmout_num").toString()));
                                host.setStrKernelVersion(content.getString("kernel_version").toString());

                                // The view is refreshed from the updated Host.
                                ddnsDeviceDetails.initData(host);
                            } else {
                                Log.e(TAG,"MessageNotify host == null");
                            }
                        } else {
                            // A nonzero ret is treated as failure: a toast is shown and the screen
                            // closes after TIME ms.
                            Toast.makeText(MfrmDDNSDeviceDetailsController.this,
                                            getResources().getText(R.string.qrcode_getdeviceinfofail),
                                            Toast.LENGTH_SHORT).show();
                            playbackTimer();
                        }
                    } else {
                        // An empty reply is only logged; the progress bar is already hidden and
                        // the screen stays open.
                        Log.e(TAG,"MessageNotify buf == null");
                    }
                }
            } catch (JSONException e) {
                // Malformed JSON is handled like a nonzero ret: a toast is shown and the screen
                // returns after the delay.
                e.printStackTrace();
                Log.e(TAG,"MessageNotify JSONException");
                Toast.makeText(MfrmDDNSDeviceDetailsController.this,
                                getResources().getText(R.string.qrcode_getdeviceinfofail),
                                Toast.LENGTH_SHORT).show();
                playbackTimer();
            }
        }
    }
}
