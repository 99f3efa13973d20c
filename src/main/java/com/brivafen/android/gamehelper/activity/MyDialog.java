/*
 * Builds and shows a styled notice with a heading, a message and an icon picked from tagPic;
 * tapping the confirm image closes it. The constructor only stores the texts. createDialog must be
 * called to build and show the Dialog, and each call makes a new Dialog, which becomes the one
 * onClick dismisses.
 */
package com.brivafen.android.gamehelper.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivafen.android.gamehelper.daotachuanqi.R;

public class MyDialog implements View.OnClickListener,android.content.DialogInterface.OnDismissListener{
	private Context context;
	private Dialog dialog;
	private String tagPic,tag,content;
	
	public MyDialog(Context context,String tagPic,String tag,String content){
		this.context=context;
		this.tagPic=tagPic;
		this.tag=tag;
		this.content=content;
	}
	
	/**
	 * @category 显示提示对话框
	 */
	public Dialog createDialog() {
		dialog = new Dialog(context, R.style.MyDialog);
		// Tapping outside also closes the dialog, and onDismiss is called either way.
		dialog.setCanceledOnTouchOutside(true);//触摸对话框之外的地方dialog消失
		dialog.setOnDismissListener(this);
		dialog.setContentView(R.layout.mydialog);// 设置dialog的布局
		TextView content_tv=(TextView) dialog.findViewById(R.id.content_tv);
		TextView tag_tv=(TextView) dialog.findViewById(R.id.tag_tv);
		ImageView agree_iv=(ImageView) dialog.findViewById(R.id.agree_iv);
		ImageView tag_iv=(ImageView) dialog.findViewById(R.id.tag_iv);
		content_tv.setText(content);
		tag_tv.setText(tag);
		agree_iv.setOnClickListener(this);
		
		// Only "fause" and "wrong" set an icon; any other tagPic leaves tag_iv with its layout
		// background.
		if("fause".equals(tagPic)){
			tag_iv.setBackgroundResource(R.drawable.dialog_fause);
		}
		else if("wrong".equals(tagPic)){
			tag_iv.setBackgroundResource(R.drawable.dialog_wrong);
		}
		
		dialog.show();
		return dialog;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.agree_iv:		
			dialog.dismiss();
			break;

		default:
			break;
		}
		
	}
	@Override
	public void onDismiss(DialogInterface dialog) {
			dialog.dismiss();

	}
	
}
