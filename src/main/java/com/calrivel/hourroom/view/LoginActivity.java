/*
 * Signs the user in with a mobile number and password, and returns resultLoginOk to the caller on
 * success. Login and password reset go through UserController, and their replies come back in
 * onApiFinished. Registration runs in its own screen and finishes this one through a callback.
 */
package com.calrivel.hourroom.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.calrivel.hourroom.R;
import com.calrivel.hourroom.common.HRNavActivity;
import com.calrivel.hourroom.common.OnBackListener;
import com.calrivel.hourroom.common.PubFun;
import com.calrivel.hourroom.controller.UserController;
import com.calrivel.hourroom.helper.ActivityHelper;
import com.calrivel.hourroom.helper.ApiResult;

public class LoginActivity extends HRNavActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        Button btn = (Button) findViewById(R.id.btnLogin);
        btn.setOnTouchListener(PubFun.touchListener);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String mobileNo = ActivityHelper.getInputStr(LoginActivity.this, R.id.edtMobile);
                String password = ActivityHelper.getInputStr(LoginActivity.this, R.id.edtPass);
                UserController.Login(LoginActivity.this, mobileNo, password);
            }
        });

        btn = (Button) findViewById(R.id.btnNewUser);
        btn.setOnTouchListener(PubFun.touchListener);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A completed registration counts as a login, so the callback finishes this screen
                // the same way.
                ActivityHelper.showRegister(LoginActivity.this, new OnBackListener<Intent>() {
                    @Override
                    public void onCallBack(Intent obj) {
                        doLoginFinish();
                    }
                });
            }
        });

        btn = (Button) findViewById(R.id.btnForgetPass);
        btn.setOnTouchListener(PubFun.touchListener);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String mobileNo = ActivityHelper.getInputStr(LoginActivity.this, R.id.edtMobile);
                // A reset needs the mobile number; empty input only shows a prompt.
                if (mobileNo.equals("")) {
                    ActivityHelper.showMessage(LoginActivity.this, "请输入手机号");
                } else {
                    UserController.ForgetPassword(LoginActivity.this, mobileNo);
                }
            }
        });

    }

    @Override
    public void onApiFinished(String funName, ApiResult result) {
        super.onApiFinished(funName, result);

        if (result.isOk()) {
            // Every successful reply except forgetPassword closes the screen as logged in; a
            // successful reset keeps it open.
            if (!("forgetPassword".equalsIgnoreCase(funName))) {
                doLoginFinish();
            }
        } else {
            ActivityHelper.showMessage(this, result.getResultMessage());
        }
    }

    /**
     * Hands the starting intent back unchanged as result data, then closes.
     */
    public void doLoginFinish() {
        Intent intent = this.getIntent();
        setResult(ActivityHelper.resultLoginOk, intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, after super.onResume.
        ActivityHelper.activityStart(this);
    }
}
