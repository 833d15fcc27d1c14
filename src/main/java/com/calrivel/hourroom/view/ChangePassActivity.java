/*
 * Lets the user set a new password. The button checks that both fields are filled and match, and
 * only then passes the new password to UserController.changePassword. A failed API result comes
 * back through onApiFinished and its message is shown; a successful one is left to the base class.
 */
package com.calrivel.hourroom.view;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.calrivel.hourroom.R;
import com.calrivel.hourroom.common.HRNavActivity;
import com.calrivel.hourroom.common.PubFun;
import com.calrivel.hourroom.controller.UserController;
import com.calrivel.hourroom.helper.ActivityHelper;
import com.calrivel.hourroom.helper.ApiResult;

/*
 * 修改密码
 */
public class ChangePassActivity extends HRNavActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pass);

		Button btn=(Button)findViewById(R.id.btnChangePass);
		btn.setOnTouchListener(PubFun.touchListener);
		btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				String pass1=ActivityHelper.getInputStr(ChangePassActivity.this,R.id.edtPassNew);
				String pass2=ActivityHelper.getInputStr(ChangePassActivity.this,R.id.edtPassNew2);
				// Checks run in order (new password, confirmation, then match), and only the first
				// failure is shown. The match test is exact, so letter case counts.
				if(PubFun.strIsBlank(pass1)){
					showMessage("请输入新密码");
				}else if(PubFun.strIsBlank(pass2)){
					showMessage("请输入确认密码");
				}else if(!pass1.equals(pass2)){
					showMessage("两次密码不一致");
				}else{
					UserController.changePassword(ChangePassActivity.this,pass1);
				}
			}
		});
    }

	@Override
	public void onApiFinished(String funName, ApiResult result) {
		super.onApiFinished(funName, result);
		// Only failures get a message here; success handling is whatever the base class
		// onApiFinished does.
		if(!result.isOk()){
			showMessage(result.getResultMessage());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		ActivityHelper.activityStart(this);
	}
}
