/*
 * Main-thread handler for the register activity, keyed on msg.what: 1 is the verify-code result
 * posted by PreRegisterThread, 2 the registration result posted by RegisterThread, and 3 and 4
 * update the resend label during and after the countdown. Results reach the activity's listener
 * either as an error or as a Bundle tagged with event "doRegister" and the step number. Each
 * result branch clears activity.worker in its finally so a new worker can start; step 2 finishes
 * the activity in every case, step 1 on error or in no-UI mode.
 */
package com.yy.udbsdk;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

// 处理注册完成的消息
//
class RegHandler extends Handler
{
    private Reg_Activity activity = null;

    public RegHandler(Reg_Activity a)
    {
        activity = a;
    }

    @Override
    public void handleMessage(Message msg)
    {
        if (msg.what == 1)
        {
            // preRegiser Done

            try
            {
                if (msg.obj == null)
                {
                    UIError e = new UIError("doRegister", 1);
                    e.errorCode = UIError.RR_ERR_ThreadNull;

                    ErrorReporter.report(e);
                    activity.listener.onError(e);
                }

                // msg.obj carries the worker thread itself, so its results are read straight from
                // that object.
                PreRegisterThread t = (PreRegisterThread) msg.obj;
                if (t.isSuccess())
                {
                    // With the UI shown, success moves to the next screen; in no-UI mode the
                    // listener instead gets step 1 and the phone.
                    if (!activity.noUIMode)
                    {
                        Toast.makeText(activity, "获取验证码成功, 请留意短信查收", Toast.LENGTH_LONG)
                                .show();
                        // do next step for regsister
                        activity.showDoneStep();
                    }
                    else
                    {
                        Bundle bs = new Bundle();
                        bs.putString("event", "doRegister");
                        bs.putInt("step", 1);
                        bs.putString("phone", t.getPhone());
                        activity.listener.onDone(bs);
                    }
                    
                } else
                {
                    // The connection error is checked before the verify error, so at most one
                    // error is reported per message.
                    UIError e = t.getConnError();
                    if (e != null)
                    {
                        activity.finish();
	                    ErrorReporter.report(e);
	                    activity.listener.onError(e);
                        return;
                    }

                    e = t.getVerifyError();
                    if (e != null)
                    {
                        activity.finish();
                        ErrorReporter.report(e);
                        activity.listener.onError(e);
                        return;
                    }
                }
            } finally
            {
                // Runs after the early returns above too, so the worker slot is released on every
                // path.
                activity.worker = null;

                if (activity.noUIMode)
                    activity.finish();
            }

        } else if (msg.what == 2)
        {
            // doRegister Done

            try
            {
                if (msg.obj == null)
                {
                    UIError e = new UIError("doRegister", 2);
                    e.errorCode = UIError.RR_ERR_ThreadNull;

                    ErrorReporter.report(e);
                    activity.listener.onError(e);
                }

                RegisterThread t = (RegisterThread) msg.obj;
                if (t.isSuccess())
                {
                    if (!activity.noUIMode)
                        Toast.makeText(activity, "恭喜, 注册成功!", Toast.LENGTH_LONG).show();

                    Bundle bs = new Bundle();

                    bs.putString("event", "doRegister");
                    bs.putInt("step", 2);

                    // Only the success path reads getResult, which RegisterThread fills only when
                    // its register call returned code 0.
                    Ret_DoReg v = t.getResult();
                    bs.putString("uname", v.uname);
                    bs.putLong("yyid", v.yyid);
                    bs.putLong("yyuid", v.yyuid);

                    activity.listener.onDone(bs);

                } else
                {
                    UIError e;

                    e = t.getConnError();
                    if (e != null)
                    {
                        ErrorReporter.report(e);
                        activity.listener.onError(e);
                        return;
                    }

                    e = t.getRegisterError();
                    if (e != null)
                    {
                        ErrorReporter.report(e);
                        activity.listener.onError(e);
                        return;
                    }
                }
            } finally
            {
                activity.worker = null;
                // Stops the resend countdown, since the activity closes after the registration
                // attempt either way.
                activity.stopCountdown();

                activity.finish();
            }

        } else if (msg.what == 3)
        {
            // time count message
            activity.resendText.setEnabled(false);
            // msg.obj holds the seconds left as a string; parsing and reprinting normalises it,
            // e.g. "09" shows as 9, and a non-numeric string would throw NumberFormatException.
            String timeLeft = (String) msg.obj;
            activity.resendText.setText(Integer.toString(Integer.parseInt(timeLeft))
                    + "s后可重发");
        } else if (msg.what == 4)
        {
            // Message 4 ends the countdown: the label returns to its request text and becomes
            // clickable again.
            activity.resendText.setText("重新获取短信验证码");
            activity.resendText.setEnabled(true);
        }
    }
}
