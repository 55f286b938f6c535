/*
 * Shows a guide screen built in code and handles its buttons. Reconnection starts a P2P
 * registration task through BusinessController, and the reply arrives in MessageNotify. A reply
 * with ret 0 finishes the screen with RESULT_OK; any other reply shows a toast and leaves the
 * screen open. registerP2pfd holds the running task's id or -1, and stopRegister cancels that task
 * before a new attempt, on cancel and on destroy.
 */
package com.mobile.controller;

import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.mobile.base.BaseController;
import com.mobile.gxgd.R;
import com.mobile.show.MfrmSmartConCloudFailGuide;

import org.json.JSONObject;

/**
 * 连接云平台失败引导: 重新注册 P2P 成功返回 RESULT_OK, 取消连接返回 RESULT_CANCELED
 */
public class MfrmSmartConCloudFailGuideController extends BaseController implements MfrmSmartConCloudFailGuide.ConCloudFailGuideDelegate
{
    /**
     * -1 means no registration is running. MessageNotify ignores replies for any other id.
     */
    private int registerP2pfd = -1;

    private static final String TAG = "MfrmSmartConCloudFailGuideController";

    @Override
    protected void getBundleData()
    {
    }

    @Override
    protected void onCreateFunc(Bundle savedInstanceState)
    {
        MfrmSmartConCloudFailGuide conCloudFailGuide = new MfrmSmartConCloudFailGuide(this, null);
        conCloudFailGuide.setDelegate(this);
        setContentView(conCloudFailGuide);
    }

    @Override
    public void onClickBack()
    {
        // Back finishes without setting a result, so the caller sees the default RESULT_CANCELED.
        this.finish();
    }

    @Override
    public void onClickCancleConnection()
    {
        stopRegister();
        setResult(RESULT_CANCELED);
        this.finish();
    }

    @Override
    public void onClickReconnection()
    {
        // Stopping first keeps at most one registration in flight, and the id check then drops
        // replies from the old one.
        stopRegister();
        registerP2pfd = BusinessController.getInstance().registerP2p(messageCallBack);
        // Either the task could not be created (-1) or startTask returned non-zero. The id is
        // reset so that a later reply or stopRegister does not act on it.
        if (-1 == registerP2pfd || 0 != BusinessController.getInstance().startTask(registerP2pfd))
        {
            registerP2pfd = -1;
            Toast.makeText(this, getResources().getString(R.string.register_failed), Toast.LENGTH_SHORT).show();
        }
    }

    private void stopRegister()
    {
        if (registerP2pfd != -1)
        {
            BusinessController.getInstance().stopTask(registerP2pfd);
            registerP2pfd = -1;
        }
    }

    @Override
    public void MessageNotify(int fd, String buf, int len, int user)
    {
        if (fd != registerP2pfd)
        {
            return;
        }
        // Cleared before parsing so the reply is handled once, and onDestroy will not stop a task
        // that has already answered.
        registerP2pfd = -1;
        int ret = -1;
        try
        {
            // A reply that is not JSON, or that has no ret field, leaves ret at -1 and is treated
            // as a failure.
            ret = new JSONObject(buf).getInt("ret");
        }
        catch (Exception e)
        {
            Log.e(TAG, "MessageNotify bad reply: " + buf);
        }
        if (ret == 0)
        {
            setResult(RESULT_OK);
            this.finish();
        }
        else
        {
            Toast.makeText(this, getResources().getString(R.string.register_failed), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void MainNotifyFun(int fd, int eventID, String data, int size, Object user)
    {
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Cancels any registration still pending when the screen is destroyed.
        stopRegister();
    }
}
