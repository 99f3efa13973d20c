/*
 * Feedback screen: the user types text and taps submit, which hides the keyboard and rejects blank
 * input with a toast. Otherwise the text is posted as "f_content" through GetHttpData with
 * ConstantUtil.FEEDBACK as the request code. The reply arrives on mHandler: a null obj shows a
 * network error dialog, and the string "success" shows a toast. The back button and the back key
 * both leave through exitActivity with the same animation.
 */
package com.brivafen.android.gamehelper.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.brivafen.android.gamehelper.base.BaseActivity;
import com.brivafen.android.gamehelper.daotachuanqi.R;
import com.brivafen.android.gamehelper.webdata.ConstantUtil;
import com.brivafen.android.libs.net.GetHttpData;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FeedBackActivity  extends BaseActivity implements View.OnClickListener{
	private String TAG = "FeedBackActivity";
	private ImageView back_btn, submit_iv;
	private EditText feel_et;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		initUI();
	}

	private void initUI() {
		back_btn = (ImageView) findViewById(R.id.back_btn);
		submit_iv = (ImageView) findViewById(R.id.submit_iv);
		back_btn.setOnClickListener(this);
		submit_iv.setOnClickListener(this);
		feel_et=(EditText) findViewById(R.id.feel_et);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			exitActivity();
			break;
		case R.id.submit_iv:
			hide();
			String feedBack=feel_et.getText().toString().trim();
			// trim() makes whitespace-only input count as empty, e.g. "   " shows the prompt and
			// sends nothing.
			if(null==feedBack|| "".equals(feedBack)){
				Toast.makeText(FeedBackActivity.this, "说点什么吧!", Toast.LENGTH_SHORT).show();
				break;
			}
			List<NameValuePair> listParam =new ArrayList<NameValuePair>();
			// Reads and trims the field again instead of reusing feedBack; the text is the same.
			listParam.add(new BasicNameValuePair("f_content", feel_et.getText().toString().trim()));
			// The handler below matches replies by comparing msg.what with FEEDBACK, the code
			// passed here.
			GetHttpData.getInstance().getData(FeedBackActivity.this, mHandler, ConstantUtil.FEEDBACK, 0, listParam);
			
			break;

		}

	}

	/**
	 * 退出当前界面
	 */
	void exitActivity() {
		this.finish();
		// Must follow finish() so these animations replace the default transition.
		overridePendingTransition(R.anim.open_main, R.anim.close_next);
	}

	/**
	 * Back is consumed here; every other key gets the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitActivity();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 隐藏键盘
	 */
	void hide() {
		InputMethodManager imm = (InputMethodManager) getApplicationContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The field's window token names the window whose keyboard is closed; flag 0 adds no
		// conditions.
		imm.hideSoftInputFromWindow(feel_et.getWindowToken(), 0);
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Object object = msg.obj;
			// A null obj is treated as a failed request; the isFinishing check keeps a dialog from
			// being created for an activity that is already going away.
			if (object == null) {
				if (!isFinishing())
					new MyDialog(FeedBackActivity.this, "fause", "服务器连接异常，请检测网络",
							"请检查您的网络连接").createDialog();

				return;
			}

			switch (msg.what) {
			
			case ConstantUtil.FEEDBACK:
				String feedback_status=(String) msg.obj;
				// Any reply other than exactly "success" produces no feedback to the user.
				if (feedback_status != null && "success".equals(feedback_status)) {
					Toast.makeText(FeedBackActivity.this, "反馈成功", Toast.LENGTH_SHORT).show();
				}
				break;

			}
		}

	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.e(TAG, "onDestroy");

	}
}
