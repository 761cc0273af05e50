package com.yy.udbsdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

/**
 * Runs one SMS task on a background thread and reports to listener through SmsTaskHandler. That
 * handler is created with the object, so it must be constructed on a thread with a Looper.
 */
public class SmsTaskRunner
{
    Context context = null;
    UIListener listener = null;
    Bundle params = null;

    int taskType;

    String mobile = null;
    String smsText = null;
    String password = null;
    String verifyCode = null;
    long yyuid = 0;

    UIError error = null;
    Ret_DoReg regResult = null;

    boolean running = false; // helper flag, for preventing re-entrance
    Runnable worker = new SmsTaskRunnable(this);
    Handler handler = new SmsTaskHandler(this);

    /**
     * the constructor
     * 
     * context and listener, params can't be null
     * 
     * type == 1 : sendSmsVerifyForReg params should contain: mobile,
     * smsText
     * 
     * type == 2 : sendSmsVerifyForPwd params should contain: mobile,
     * smsText
     * 
     * type == 3 : doSmsReg params should contain: mobile, password,
     * verifyCode, yyuid
     * 
     * type == 4 : doSmsModifyPwd params should contain: mobile, password,
     * verifyCode
     */
    public SmsTaskRunner(Context c, UIListener l, Bundle b)
    {
        context = c;
        listener = l;
        params = b;
    }

    /**
     * Returns 0 when started, -1017 if context, listener or params is null, -3 for an unknown
     * type, and -1012 while a task runs. Missing bundle keys give null strings, or 0 for yyuid.
     */
    public int execute(int taskType)
    {
        if (context == null || listener == null || params == null)
        {
            Log.e("udbsdk", "context, listener, params can't be null");
            return UIError.RR_ERR_ARGS;
        }
        if (running)
            return UIError.RR_ERR_IsBusy;

        switch (taskType)
        {
        case 1:
        case 2:
            mobile = params.getString("mobile");
            smsText = params.getString("smsText");
            break;

        case 3:
            mobile = params.getString("mobile");
            password = params.getString("password");
            verifyCode = params.getString("verifyCode");
            yyuid = params.getLong("yyuid");
            break;

        case 4:
            mobile = params.getString("mobile");
            password = params.getString("password");
            verifyCode = params.getString("verifyCode");
            break;

        default:
            Log.e("udbsdk", "unknown task type!");
            return UIError.R_ERR_ARGS;
        }

        this.taskType = taskType;

        // Set before the thread starts, so a second execute sees it. SmsTaskRunnable clears it in
        // its finally.
        running = true;
        (new Thread(worker)).start();

        return 0;
    }

}
