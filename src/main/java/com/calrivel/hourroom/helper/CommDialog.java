/*
 * Simple message dialog with an optional title that closes when its content is tapped.
 */
package com.calrivel.hourroom.helper;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.calrivel.hourroom.R;

/**
 * 通用提示框，点击内容关闭
 */
public class CommDialog extends Dialog {

	public CommDialog(Context context, String title, String message) {
		super(context);
		// The no-title feature must be requested before setContentView adds content, which is why
		// this check comes first.
		if (title == null) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		} else {
			setTitle(title);
		}
		setContentView(R.layout.calrivel_dialog);
		TextView txt = (TextView) findViewById(R.id.dialog_content_text);
		txt.setText(message);
		// A tap anywhere on the root layout dismisses the dialog.
		findViewById(R.id.layout_root).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
