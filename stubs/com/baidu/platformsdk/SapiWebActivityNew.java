// Stand-in for the passport SDK's web sign-in page (com.baidu.platformsdk.SapiWebActivityNew),
// written from AccountLoginController, VisitorBindBaiduController and VisitorRegPhoneController.
package com.baidu.platformsdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.baidu.platformsdk.account.LoginResultListener;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;

/**
 * A plain passport page: one name field and one button. Mode 5 registers the phone number typed
 * in (it must be 11 digits and not yet registered); the other modes sign the name in. On success
 * the passport session is set and the listener gets 0; back gives -1002.
 */
public class SapiWebActivityNew extends Activity {

    private static final String EXTRA_MODE = "sapi_mode";
    private static LoginResultListener pendingListener;

    public EditText nameInput;
    public Button submitButton;
    private LoginResultListener listener;
    private int mode;

    public static void show(Activity activity, int mode, LoginResultListener listener) {
        pendingListener = listener;
        activity.startActivity(new Intent(activity, SapiWebActivityNew.class).putExtra(EXTRA_MODE, mode));
    }

    public static void startHorizontalScreenLogin(Activity activity, int mode, LoginResultListener listener) {
        pendingListener = listener;
        activity.startActivity(new Intent(activity, SapiWebActivityNew.class).putExtra(EXTRA_MODE, mode)
                .putExtra("landscape", true));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listener = pendingListener;
        pendingListener = null;
        mode = getIntent().getIntExtra(EXTRA_MODE, 4);
        if (getIntent().getBooleanExtra("landscape", false)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        nameInput = new EditText(this);
        nameInput.setHint(mode == 5 ? "phone" : "user name");
        submitButton = new Button(this);
        submitButton.setText(mode == 5 ? "Register" : "Sign in");
        submitButton.setOnClickListener(v -> submit());
        root.addView(nameInput);
        root.addView(submitButton);
        setContentView(root);
    }

    private void submit() {
        String name = nameInput.getText().toString().trim();
        SapiAccount account;
        if (mode == 5) {
            account = name.matches("\\d{11}") ? SapiAccountManager.getInstance().register(name) : null;
        } else {
            account = name.isEmpty() ? null : SapiAccountManager.getInstance().login(name);
        }
        if (account == null) {
            Toast.makeText(this, mode == 5 ? "phone invalid or taken" : "enter a name", Toast.LENGTH_SHORT).show();
            return;
        }
        finish();
        if (listener != null) {
            listener.onLoginResult(0, "", null);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        if (listener != null) {
            listener.onLoginResult(-1002, "login cancelled", null);
        }
    }
}
