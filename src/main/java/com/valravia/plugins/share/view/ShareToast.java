/*
 * Shows short messages in a custom toast layout through one shared static Toast. Centre placement,
 * which the three-argument overload uses, inflates one layout; bottom placement, which
 * makeDefaultToast uses, inflates the other. Any other gravity falls back to the centre layout but
 * is still passed to setGravity.
 */
package com.valravia.plugins.share.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.valravia.plugins.share.R;

/**
 * toast类
 *
 */
public class ShareToast {

	/**
	 * Created on first use and reused afterwards, so each call replaces the view, duration and
	 * gravity of the same Toast instance.
	 */
	private static Toast toast = null;

	/**
	 * 自定义toast
	 * @param context         上下文
	 * @param text            显示信息
	 * @param duration        显示时间
	 */
	public static void makeCustomToast(Context context, String text,int duration){
		makeCustomToast(context, text, duration, Gravity.CENTER);
	}
	
	/**
	 * 自定义toast
	 * @param context         上下文
	 * @param text            显示信息
	 * @param duration        显示时间
	 * @param graviry         显示位置
	 */
	public static void makeCustomToast(Context context, String text,int duration, int graviry){

		// A null context shows nothing. Switching to the application context means the static
		// toast does not hold the caller's context.
		if(context != null){
			context = context.getApplicationContext();
			View layout = null;
			switch (graviry) {
			case Gravity.BOTTOM:
				layout = LayoutInflater.from(context).inflate(R.layout.share_view_toast_one, null);
				TextView toastText1 = (TextView) layout.findViewById(R.id.share_view_bottom_toast_txt);
				toastText1.setText(text);
				break;

			case Gravity.CENTER:
			default:
				layout = LayoutInflater.from(context).inflate(R.layout.share_view_toast_two, null);
				TextView toastText2 = (TextView) layout.findViewById(R.id.share_view_toast_txt);
				toastText2.setText(text);
				break;
			}


			if(toast == null){
				toast = new Toast(context);
			}
			toast.setDuration(duration);
			
			toast.setGravity(graviry, 0, 0);
			toast.setView(layout);
			toast.show();
		}
	}
	
	/**
	 * 默认toast
	 * @param context        上下文
	 * @param text           显示信息
	 * @param duration       显示时间
	 */
	public static void makeDefaultToast(Context context, String text, int duration){
		makeCustomToast(context, text, duration, Gravity.BOTTOM);
	}
	
}
