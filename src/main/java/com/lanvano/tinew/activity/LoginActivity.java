/*
 * Handles phone login and registration through a login form and a set-password form under one
 * title bar. The send-code button asks the server for an SMS code, and startCountdown disables
 * that button and schedules countdownTask on the main handler each second. smsReceiver is
 * registered in initViews with high priority for incoming SMS. Login sends the phone with either a
 * code or a hashed password to LoginVerifyCallback, and saving sends phone, hashed password and
 * encoded name to PhoneLoginCallback. onDestroy removes both the receiver and any pending
 * countdown tick.
 */
package com.lanvano.tinew.activity;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.b.a.d.f;
import com.b.a.d.b.d;
import com.lanvano.tinew.BaseApplication;
import com.lanvano.tinew.R;
import com.lanvano.tinew.util.Md5Utils;
import com.lanvano.tinew.util.ContextUtils;
import com.lanvano.tinew.view.DeleteEditText;
import com.lanvano.tinew.view.TitleBar;

import java.net.URLEncoder;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    LinearLayout loginLayout;

    LinearLayout setPwdLayout;

    private FrameLayout headContainer;

    DeleteEditText phoneEdit;

    DeleteEditText checkNumEdit;

    TextView sendCodeView;

    private Button loginButton;

    private DeleteEditText pwdEdit;

    private DeleteEditText pwdConfirmEdit;

    private Button saveButton;

    private DeleteEditText nameEdit;

    TitleBar titleBar;

    /**
     * Seconds shown in the resend label by startCountdown. Nothing in this class changes it after
     * the initial 60.
     */
    int countdown = 60;

    Runnable countdownTask = new LoginCountdownRunnable(this);

    public BroadcastReceiver smsReceiver = new SmsCodeReceiver(this);

    // 请求登陆
    private void login(String phone, String checkNum) {
        // Inputs longer than 4 characters are treated as passwords and sent as their MD5 digest,
        // while 4 or fewer go as a plain SMS code. For example "1234" is sent as is and "abc123"
        // is hashed. The value actually sent is also what LoginVerifyCallback receives.
        if (checkNum.length() > 4) { // 密码要加密
            try {
                checkNum = Md5Utils.md5(checkNum);
            } catch (Exception ignored) {
            }
        }

        f rp = new f();
        rp.a("phone", phone);
        rp.a("code", checkNum);

        String url = "https://files.tinew.com/TiNewHandler.ashx?opta=logining";
        httpRequester.a(d.POST, url, rp, new LoginVerifyCallback(this, phone, checkNum));
    }

    // 注册账号
    private void register(String phone, String pwd, String username) {
        f rp = new f();
        rp.a("phone", phone);

        // 密码加密
        try {
            rp.a("pwd", Md5Utils.md5(pwd));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 用户名UrlEncode
        rp.a("username", URLEncoder.encode(username));

        String url = "https://www.tinew.com/TiNewHandler.ashx?opta=register"; // 注册
        httpRequester.a(d.POST, url, rp, new PhoneLoginCallback(this, phone));
    }

    final void startCountdown() {
        // Clearing the listener blocks repeated sends during the countdown. The label shows the
        // remaining seconds, and the task runs one second later.
        sendCodeView.setOnClickListener(null);
        sendCodeView.setText(countdown + "S" + "\u540e\u91cd\u65b0\u83b7\u53d6");
        BaseApplication.getMainHandler().postDelayed(countdownTask, 1000);
    }

    @Override
    protected View createContentView() {
        View view = ContextUtils.inflateView(R.layout.activity_login);
        loginLayout = (LinearLayout) view.findViewById(R.id.ll_login);
        setPwdLayout = (LinearLayout) view.findViewById(R.id.ll_setpwd);
        headContainer = (FrameLayout) view.findViewById(R.id.fl_head);
        phoneEdit = (DeleteEditText) view.findViewById(R.id.et_phone);
        checkNumEdit = (DeleteEditText) view.findViewById(R.id.et_checknum);
        sendCodeView = (TextView) view.findViewById(R.id.tv_send);
        loginButton = (Button) view.findViewById(R.id.btn_login);
        pwdEdit = (DeleteEditText) view.findViewById(R.id.et_pwd);
        pwdConfirmEdit = (DeleteEditText) view.findViewById(R.id.et_pwds);
        saveButton = (Button) view.findViewById(R.id.btn_save);
        nameEdit = (DeleteEditText) view.findViewById(R.id.et_name);

        sendCodeView.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);

        return view;
    }

    @Override
    protected void initViews() {
        // 标题设置
        titleBar = new LoginHeadListener(this);
        titleBar.setTitle("\u624b\u673a\u9a8c\u8bc1\u767b\u5f55");
        titleBar.setRightText("");
        titleBar.setLeftText("");
        titleBar.setViewVisibility(R.id.btn_rightImage, View.GONE);

        headContainer.addView(titleBar.getView());

        // 初始化广播过滤
        IntentFilter nIntentFilter = new IntentFilter();
        // 1000 is the top of the priority range for ordinary receivers, so this one is ordered
        // ahead of lower-priority SMS receivers.
        nIntentFilter.setPriority(1000);
        nIntentFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
        registerReceiver(smsReceiver, nIntentFilter);
    }

    @Override
    public void onClick(View v) {
        // The trimmed phone is read once for all three buttons. Login and send-code require
        // exactly 11 characters, so a 10-digit entry is refused with a toast.
        String phone = phoneEdit.getText().toString().trim();

        switch (v.getId()) {
        case R.id.btn_login:
            if (phone.length() != 11) {
                ContextUtils.requestFocusDelayed(phoneEdit, 300L);
                ContextUtils.showToast("\u8bf7\u6b63\u786e\u8f93\u5165\u624b\u673a\u53f7");
                break;
            }
            String checkNum = checkNumEdit.getText().toString().trim();
            if (checkNum.length() == 0) {
                ContextUtils.requestFocusDelayed(checkNumEdit, 300L);
                ContextUtils.showToast("\u8bf7\u8f93\u5165\u5bc6\u7801\u6216\u9a8c\u8bc1\u7801\uff01");
                break;
            }
            // 登录
            login(phone, checkNum);
            break;
        case R.id.tv_send: // 获取验证码
            if (phone.length() == 11) {
                // The URL-encoded phone travels in the query string, with no body fields.
                httpRequester.a(d.POST,
                        "https://files.tinew.com/TiNewHandler.ashx?opta=sendchecknum&phone=" + URLEncoder.encode(phone),
                        new LoginSendCodeCallback(this));
            } else {
                ContextUtils.requestFocusDelayed(phoneEdit, 300L);
                ContextUtils.showToast("\u8bf7\u6b63\u786e\u8f93\u5165\u624b\u673a\u53f7");
            }
            break;
        case R.id.btn_save:
            String pwd = pwdEdit.getText().toString().trim();
            String pwdsure = pwdConfirmEdit.getText().toString().trim();
            String username = nameEdit.getText().toString().trim();
            if (username.length() == 0) {
                ContextUtils.requestFocusDelayed(nameEdit, 300L);
                ContextUtils.showToast("\u8bf7\u8f93\u5165\u59d3\u540d");
                break;
            }
            // An empty or mismatched password gets one message and focuses the confirm field.
            // Length is checked only after a match: 6 to 18 characters pass, so 5 fails and 18
            // passes.
            if (pwd.length() == 0 || !pwd.equals(pwdsure)) {
                ContextUtils.requestFocusDelayed(pwdConfirmEdit, 300L);
                ContextUtils.showToast("\u524d\u540e\u5bc6\u7801\u4e0d\u4e00\u81f4\uff01");
                break;
            } else if (pwd.length() < 6 || pwd.length() > 18) {
                ContextUtils.requestFocusDelayed(pwdEdit, 300L);
                ContextUtils.showToast("\u5bc6\u7801\u5fc5\u987b\u4ecb\u4e8e6-18\u4f4d\u4e4b\u95f4");
                break;
            }

            // 注册账号
            register(phone, pwd, username);
            break;
        }
    }

    @Override
    protected void onDestroy() {
        // The receiver from initViews is unregistered and any queued countdown tick removed, so
        // the handler no longer runs the task for this destroyed screen.
        unregisterReceiver(smsReceiver);
        BaseApplication.getMainHandler().removeCallbacks(countdownTask);
        super.onDestroy();
    }
}
