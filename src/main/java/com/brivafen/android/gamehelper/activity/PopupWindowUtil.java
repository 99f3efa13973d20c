/*
 * Shows a small popup below a given view with big, normal and small text-size options, and applies
 * the chosen size to a list of TextViews. showActionWindow must run before any click, because
 * onClick dismisses the popupWindow it creates. onClick then passes "big", "norml" or "small" with
 * the stored list to App.changeTextSize. The saved "textsize" preference decides which option
 * keeps its normal color; the other two are greyed.
 */
package com.brivafen.android.gamehelper.activity;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivafen.android.gamehelper.daotachuanqi.R;
import com.brivafen.android.libs.App;
import com.brivafen.android.libs.util.PreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class PopupWindowUtil<T> implements View.OnClickListener{

	String TAG="PopupWindowUtil";
	PopupWindow popupWindow;
	private String tag;
	private List<TextView>  textViews=new ArrayList<TextView>();
	int width=0;
	public PopupWindowUtil(List<TextView>  textViews){
		this.textViews=textViews;
	}
	public void showActionWindow(View parent, Context context,LayoutInflater inflater) {
		int[] location = new int[2];
		int popWidth=context.getResources().getDimensionPixelOffset(R.dimen.dimen_100dp);
	
		parent.getLocationOnScreen(location);


		View view =inflater.inflate(R.layout.popup_view, null);
		popupWindow = new PopupWindow(view, popWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);

		popupWindow.setOutsideTouchable(true);

		popupWindow.setAnimationStyle(R.style.AnimationPreview);
	
		// Setting a background goes with setOutsideTouchable; on older Android versions only a
		// PopupWindow with a background is dismissed by outside touches.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
	
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// x is the screen width minus the popup width (fixed at popWidth) minus 50dp. For example,
		// at density 3 on a 1080 px screen: 1080 − 300 − 150 = 630. y is 10 px below the bottom of
		// parent.
		int xPos = (int) (wm.getDefaultDisplay().getWidth() - popupWindow
				.getWidth() - context.getResources().getDimension(R.dimen.dimen_50dp));
		
		popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, xPos, location[1]
				+ parent.getHeight() + 10);

		TextView big_tv=(TextView) view.findViewById(R.id.big_tv);
		TextView nor_tv=(TextView) view.findViewById(R.id.nor_tv);
		TextView small_tv=(TextView) view.findViewById(R.id.small_tv);
		
		// Any value other than the three below leaves all three options in their normal color.
		String textsize=PreferencesUtils.getPreferences(context, "textsize");
		if(textsize.equals("big")){
			nor_tv.setTextColor(context.getResources().getColor(R.color.grey));
			small_tv.setTextColor(context.getResources().getColor(R.color.grey));
		}else if(textsize.equals("small")){
			nor_tv.setTextColor(context.getResources().getColor(R.color.grey));
			big_tv.setTextColor(context.getResources().getColor(R.color.grey));
		}else if(textsize.equals("norml")){
			small_tv.setTextColor(context.getResources().getColor(R.color.grey));
			big_tv.setTextColor(context.getResources().getColor(R.color.grey));
		}
		
		big_tv.setOnClickListener(this);
		nor_tv.setOnClickListener(this);
		small_tv.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		popupWindow.dismiss();
		switch (v.getId()) {
		case R.id.big_tv:
			tag="big";
			break;
		case R.id.nor_tv:
			tag="norml";
			break;
		case R.id.small_tv:
			tag="small";
			break;
		default:
			break;
		}
		App.changeTextSize(tag,textViews);
	}


}
