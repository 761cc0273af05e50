/*
 * Drives a two-step phone registration screen: step 1 takes a phone number and starts
 * PreRegisterThread to send a verification code, and step 2 takes the code and a new password and
 * starts RegisterThread. In noUIMode no layout is shown; phone, password and code come from intent
 * extras, and the first missing one is reported to ErrorReporter and the listener before the
 * activity finishes. The listener is ServerConnector.regListener, which UICalls.doRegister sets
 * before the launch. Step, phone and the countdown's remaining seconds survive recreation through
 * the saved-instance bundle, and the worker field allows only one background thread at a time.
 */
package com.yy.udbsdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import com.yy.udbsdk.util.ResourceLookup;

public class Reg_Activity extends Activity {

    private Button sendButton = null;
    private EditText phoneInput = null;
    private TextView phoneText = null;
    private EditText verifyInput = null;
    private EditText newPwdInput = null;
    private TextView webLink = null;

    /**
     * Used by both steps: typed on step 1 in UI mode, read from the "phone" extra in noUIMode, and
     * shown on step 2.
     */
    private String phone = null;

    /**
     * 1 shows the phone screen; any other value shows the code-and-password screen.
     */
    private int step = 1;
    /**
     * Seconds for the next countdown. A restored positive value resumes, and 0 lets startCountdown
     * pick 60.
     */
    private int countdownSeconds = 0;

    private Bundle extras = null;
    /**
     * True only when the intent extras carry noUIMode=true, so extras is never null in that mode.
     */
    boolean noUIMode = false;

    /**
     * Keys for the saved-instance bundle, read back in onCreate.
     */
    private final String STEP_KEY = "reg-step";
    private final String PHONE_KEY = "reg-phone";
    private final String COUNTER_KEY = "counter-num";

    UIListener listener = null;
    /**
     * Holds the current PreRegisterThread or RegisterThread; while it is not null, new requests
     * are refused.
     */
    Thread worker = null;
    ProgressDialog progressDialog = null;
    TextView resendText = null;

    private CountdownThread countdown = null;

    RegHandler stepHandler = new RegHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        listener = ServerConnector.regListener;

        // Restored values are applied first. Because the intent stays the same across recreation,
        // a non-zero "step" extra still overrides the saved step each time.
        if ( savedInstanceState != null ) {
            step = savedInstanceState.getInt(STEP_KEY, 1);
            phone = savedInstanceState.getString(PHONE_KEY);
            countdownSeconds = savedInstanceState.getInt(COUNTER_KEY);

        } else {
            step = 1;
            phone = "";

        }

        extras = getIntent().getExtras();
        if ( extras != null ) {
            noUIMode = extras.getBoolean("noUIMode", false);

            // getInt returns 0 when the key is absent, so 0 keeps the current step.
            int stepInt = extras.getInt("step");
            if ( stepInt != 0 ) {
                step = stepInt;

            }
        }

        if ( noUIMode == false ) {
            if ( step == 1 ) {
                showVerifyStep();

            } else {
                showDoneStep();

            }

        } else {
            // Without UI the work starts at once: step 1 asks for a code and any other step
            // registers.
            if ( step == 1 ) {
                requestVerifyCode(false);

            } else {
                doRegister();

            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt(STEP_KEY, step);
        outState.putString(PHONE_KEY, phone);

        // Saves the remaining seconds so that startCountdown resumes from them after recreation;
        // with no countdown, 0 makes the next one start at 60.
        if ( countdown != null ) {
            outState.putInt(COUNTER_KEY, countdown.getRemaining());

        } else {
            outState.putInt(COUNTER_KEY, 0);

        }

    }

    private void showVerifyStep() {

        step = 1;

        ServerConnector.applyOrientation(Reg_Activity.this);

        setContentView(ResourceLookup.getLayoutId(getApplicationContext(), "yyudb_verify"));

        sendButton = (Button) findViewById(ResourceLookup.getViewId(getApplicationContext(), "bt_send_verify"));
        phoneInput = (EditText) findViewById(ResourceLookup.getViewId(getApplicationContext(), "edit_phone"));

        findViewById(ResourceLookup.getViewId(getApplicationContext(), "layout_reg_web_parent")).setVisibility(View.VISIBLE);
        webLink = (TextView) findViewById(ResourceLookup.getViewId(getApplicationContext(), "txt_reg_web2"));
        // The link text is rendered as underlined HTML.
        webLink.setText(Html.fromHtml("<u>点这里</u>"));

        sendButton.setOnClickListener(new RegSendCodeListener(this));

        ((Button) findViewById(ResourceLookup.getViewId(getApplicationContext(), "bt_back"))).setOnClickListener(new RegCancelListener(this));

        webLink.setOnClickListener(new RegWebLinkListener(this));

    }

    final void showDoneStep() {

        step = 2;

        ServerConnector.applyOrientation(Reg_Activity.this);

        setContentView(ResourceLookup.getLayoutId(getApplicationContext(), "yyudb_done"));

        sendButton = (Button) findViewById(ResourceLookup.getViewId(getApplicationContext(), "bt_done"));
        phoneText = (TextView) findViewById(ResourceLookup.getViewId(getApplicationContext(), "txt_phone"));
        phoneText.setText(phone);

        verifyInput = (EditText) findViewById(ResourceLookup.getViewId(getApplicationContext(), "edit_verify"));
        newPwdInput = (EditText) findViewById(ResourceLookup.getViewId(getApplicationContext(), "edit_new_pwd"));

        resendText = (TextView) findViewById(ResourceLookup.getViewId(getApplicationContext(), "txt_resend_verify_code"));

        sendButton.setOnClickListener(new RegDoneListener(this));

        ((Button) findViewById(ResourceLookup.getViewId(getApplicationContext(), "bt_back"))).setOnClickListener(new RegCloseListener(this));

        resendText.setOnClickListener(new RegResendListener(this));

        // Entering step 2 starts the resend countdown, resuming restored seconds if there are any.
        startCountdown();

    }

    /**
     * Starts PreRegisterThread for the stored phone. In UI mode, a first request reads and trims
     * the phone field and rejects empty input, while a resend reuses the stored phone and disables
     * the resend text. In noUIMode the phone comes from the "phone" extra, and errors use step 1.
     */
    final void requestVerifyCode(boolean isResend) {

        if ( noUIMode == false ) {
            if ( isResend == false ) {
                String phoneval = phoneInput.getText().toString().trim();
                if ( phoneval.length() == 0 ) {
                    Toast.makeText(this, "请输入手机号码", Toast.LENGTH_LONG).show();
                    phoneInput.requestFocus();
                    return;

                } else {
                    phone = phoneval;

                }

            } else {
                resendText.setEnabled(false);

            }

            // Checked after the input, so an empty phone gets its own prompt before the busy
            // message.
            if ( worker != null ) {
                Toast.makeText(this, "你好快哦, 检测到有任务还在执行中, 请稍候再试哦 :)", Toast.LENGTH_LONG).show();
                return;
            }

            progressDialog = new ProgressDialog(this);
            progressDialog.setTitle("请稍候");
            progressDialog.setMessage("正在免费获取短信验证码...");
            progressDialog.show();
        } else {
            // extras is non-null here, because noUIMode can only be true when extras exist.
            phone = extras.getString("phone");
            if ( phone == null ) {
                UIError error = new UIError("doRegister", 1);
                error.errorCode = UIError.R_ERR_ARGS;
                error.errorMessage = "param phone expected";
                error.errorDetail = error.errorMessage;
                ErrorReporter.report(error);
                listener.onError(error);

                finish();
                return;

            }

            if ( worker != null ) {
                UIError error = new UIError("doRegister", 1);
                error.errorCode = UIError.RR_ERR_IsBusy;
                error.errorMessage = "reg worker is busy";
                error.errorDetail = error.errorMessage;
                ErrorReporter.report(error);
                listener.onError(error);

                finish();
                return;
            }
        }

        // The stored field is passed here, so a resend uses the number from the first request.
        worker = new PreRegisterThread(this);
        ((PreRegisterThread) worker).setPhone(phone);
        worker.start();

    }

    /**
     * Starts RegisterThread with phone, yyuid, password and code. UI mode checks the code before
     * the password and rejects empty trimmed values with a prompt. noUIMode reads "phone",
     * "userpwd" and "verifier" in that order and reports only the first missing one, with step 2.
     */
    final void doRegister() {

        String verifyCode = null;
        String pwdStr = null;
        long yyuid = 0;

        if ( noUIMode == false ) {
            verifyCode = verifyInput.getText().toString().trim();
            if ( verifyCode.length() == 0 ) {
                Toast.makeText(this, "请输入从短信中获取到的验证码", Toast.LENGTH_LONG).show();
                verifyInput.requestFocus();
                return;

            }

            pwdStr = newPwdInput.getText().toString().trim();
            if ( pwdStr.length() == 0 ) {
                Toast.makeText(this, "请输入新密码", Toast.LENGTH_LONG).show();
                newPwdInput.requestFocus();
                return;
            }

            if ( worker != null ) {
                Toast.makeText(this, "你好快哦, 检测到有任务还在执行中, 请稍候再试哦 :)", Toast.LENGTH_LONG).show();
                return;
            }

            progressDialog = new ProgressDialog(this);
            progressDialog.setTitle("请稍候");
            progressDialog.setMessage("正在注册新用户...");
            progressDialog.show();
        } else {
            phone = extras.getString("phone");
            if ( phone == null ) {
                UIError error = new UIError("doRegister", 2);
                error.errorCode = UIError.R_ERR_ARGS;
                error.errorMessage = "param phone expected";
                error.errorDetail = error.errorMessage;
                ErrorReporter.report(error);
                listener.onError(error);

                finish();
                return;

            }

            pwdStr = extras.getString("userpwd");
            if ( pwdStr == null ) {
                UIError error = new UIError("doRegister", 2);
                error.errorCode = UIError.R_ERR_ARGS;
                error.errorMessage = "param userpwd expected";
                error.errorDetail = error.errorMessage;
                ErrorReporter.report(error);
                listener.onError(error);

                finish();
                return;

            }

            verifyCode = extras.getString("verifier");
            if ( verifyCode == null ) {
                UIError error = new UIError("doRegister", 2);
                error.errorCode = UIError.R_ERR_ARGS;
                error.errorMessage = "param verifier expected";
                error.errorDetail = error.errorMessage;
                ErrorReporter.report(error);
                listener.onError(error);

                finish();
                return;

            }

            if ( worker != null ) {
                UIError error = new UIError("doRegister", 2);
                error.errorCode = UIError.RR_ERR_IsBusy;
                error.errorMessage = "reg worker is busy";
                error.errorDetail = error.errorMessage;
                ErrorReporter.report(error);
                listener.onError(error);

                finish();
                return;

            }
        }

        // yyuid is optional in both modes and is 0 when the key or the extras are absent.
        if ( extras != null ) {
            yyuid = extras.getLong("yyuid", 0);

        }

        worker = new RegisterThread(this);
        ((RegisterThread) worker).setCredentials(phone, yyuid, pwdStr, verifyCode);
        worker.start();

    }

    /**
     * Hands the original intent extras to the web registration flow, together with the app context
     * and regListener set by UICalls.doRegister, then closes this screen.
     */
    final void openWebRegister() {
        Bundle bundle = getIntent().getExtras();
        UICalls.doRegisterWeb(ServerConnector.appContext, ServerConnector.regListener, bundle);

        finish();

    }

    /**
     * Only one countdown runs at a time; one that has ended makes way for a new one. A restored
     * positive value resumes once; 0 or below, and every later countdown, starts at 60 seconds.
     */
    final void startCountdown() {

        if ( countdown != null && countdown.isAlive() ) {
            return;

        }

        if ( countdownSeconds <= 0 ) {
            countdownSeconds = 60;

        }

        RegCountdownListener countdownListener = new RegCountdownListener(this);

        countdown = new CountdownThread();
        countdown.configure(countdownSeconds, countdownListener);
        countdownSeconds = 0;
        countdown.start();

    }

    /**
     * Cancels and drops the countdown; after this, onSaveInstanceState stores 0 and startCountdown
     * creates a fresh one.
     */
    final void stopCountdown() {

        if ( countdown != null ) {
            countdown.cancel();
            countdown = null;

        }

    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        // A closed or recreated screen leaves no countdown running for this activity.
        stopCountdown();

    }

    @Override
    public void onBackPressed() {

        // The default back handling finishes the activity; the countdown is then stopped and the
        // listener gets onCancel.
        super.onBackPressed();

        stopCountdown();
        listener.onCancel();

    }
}
