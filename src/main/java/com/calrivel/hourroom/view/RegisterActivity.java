/*
 * Runs the sign-up screen. The user enters a mobile number, a password twice and a verification
 * code. The register button checks these fields and then calls UserController.Register. The other
 * button calls UserController.SendMobileValidateNo once a mobile number has been entered. Results
 * from both calls come back through onApiFinished, which tells them apart by function name. A
 * successful registration opens the account screen and closes this one.
 */
package com.calrivel.hourroom.view;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.calrivel.hourroom.R;
import com.calrivel.hourroom.common.HRNavActivity;
import com.calrivel.hourroom.controller.UserController;
import com.calrivel.hourroom.helper.ActivityHelper;
import com.calrivel.hourroom.helper.ApiResult;

public class RegisterActivity extends HRNavActivity
{

	Button btnReg, btnGetVCode;
	/**
	 * bindView fills these fields, so the getters below only work once onCreate has called it.
	 */
	EditText ed_mobile, ed_pwd1, ed_pwd2, ed_vCode;
	CheckBox chPwdShow;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);

		bindView();

	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);
	}

	/**
	 * This must run after setContentView, because findViewById searches the layout that call
	 * installed.
	 */
	void bindView()
	{
		ed_mobile = (EditText) findViewById(R.id.edtMobile);
		ed_pwd1 = (EditText) findViewById(R.id.edtPass);
		// setRawInputType changes only the keyboard class; unlike setInputType, it leaves the way
		// the text is displayed as it was.
		ed_pwd1.setRawInputType(InputType.TYPE_CLASS_TEXT);
		ed_pwd2 = (EditText) findViewById(R.id.edtPass2);
		ed_vCode = (EditText) findViewById(R.id.edtGetCheckNo);
		chPwdShow = (CheckBox) findViewById(R.id.chkPwdShow);

		btnGetVCode = (Button) findViewById(R.id.btnGetCode);

		btnReg = (Button) findViewById(R.id.btnReg);
		btnReg.setOnClickListener(new Button.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The checks run in order and stop at the first failure, which shows a toast. Only
				// zero-length text counts as empty, so spaces pass. For example, with both
				// passwords "abc" and no code, the code prompt is shown.
				if (getMobileNo().equals(""))
				{
					ShowMessageByToast("请输入您的手机号码");
				} else if (getPwd1().equals(""))
				{
					ShowMessageByToast("请输入密码");
				} else if (getPwd2().equals(""))
				{
					ShowMessageByToast("请输入确认密码");
				} else if (!getPwd2().equals(getPwd1()))
				{
					ShowMessageByToast("两次密码不一致");
				} else if (getCheckCode().equals(""))
				{
					ShowMessageByToast("请输入验证码");
				} else
				// reg
				{
					// The outcome comes back through onApiFinished with the function name
					// "Register".
					UserController.Register(RegisterActivity.this, getMobileNo(), getPwd1(), getCheckCode());
				}
			}
		});

		btnGetVCode.setOnClickListener(new Button.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (getMobileNo().equals(""))
				{
					ShowMessageByToast("请输入您的手机号码");
				} else
				// get vcode
				{
					// Only the mobile number is needed here; the result comes back under
					// "SendMobileValidateNo".
					UserController.SendMobileValidateNo(RegisterActivity.this, getMobileNo());
				}
			}
		});

		chPwdShow.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener()
		{

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{

				// Only the first password field is toggled; the confirm field keeps the input type
				// from its layout.
				if (chPwdShow.isChecked())
				{
					ed_pwd1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				} else
				{
					ed_pwd1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}

			}

		});

	}

	/**
	 * The getters return the text exactly as typed, without trimming.
	 */
	String getMobileNo()
	{
		return ed_mobile.getText().toString();
	}

	String getPwd1()
	{
		return ed_pwd1.getText().toString();
	}

	String getPwd2()
	{
		return ed_pwd2.getText().toString();
	}

	String getCheckCode()
	{
		return ed_vCode.getText().toString();
	}

	@Override
	public void onApiFinished(String funName, ApiResult result)
	{
		super.onApiFinished(funName, result);
		// Function names are compared without regard to case, and a failure of either call is
		// passed to showMessage.
		if (result.isOk())
		{
			if ("SendMobileValidateNo".equalsIgnoreCase(funName))
			{
				ShowMessageByToast("验证码发送成功");
			}
			else if ("Register".equalsIgnoreCase(funName))
			{
				ActivityHelper.showMyAcct(this, true);
				// Finishing removes this screen, so pressing back from the account screen does not
				// return to the sign-up form.
				finish();
			}
		}
		else
			this.showMessage(result.getResultMessage());
	}

	void ShowMessageByToast(String message)
	{
		Toast toast = Toast.makeText(this, message, Toast.LENGTH_LONG);
		toast.show();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		ActivityHelper.activityStart(this);
	}

}
