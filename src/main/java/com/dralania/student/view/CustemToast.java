/*
 * Shows a toast with a custom layout, either at the bottom or in the centre of the screen. Both
 * public methods delegate to makeCustomToast. It inflates the layout for the chosen location and
 * sets the message, then configures one shared static Toast with the duration and matching gravity
 * and shows it.
 */
package com.dralania.student.view;

import android.content.Context;
import android.support.annotation.IntDef;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dralania.student.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class CustemToast {
	
	public static final int TOAST_LOCATION_BOTTOM = 0;
	
	public static final int TOAST_LOCATION_MIDDLE = 1;
	
	/**
	 * Source-only IntDef, so lint checks that callers pass one of the two constants; nothing is
	 * enforced at run time.
	 */
	@IntDef({TOAST_LOCATION_BOTTOM, TOAST_LOCATION_MIDDLE})
	@Retention(RetentionPolicy.SOURCE)
	public @interface CustemToastLocation {
	}
	
	/**
	 * Made with the application Context. Each call replaces its view, duration and gravity.
	 */
	private static Toast toast = null;

	private static void makeCustomToast(Context context, String message, int duration, @CustemToastLocation int location){
		View view = null;
		// A null context shows nothing. The application context is used so the static Toast keeps
		// no reference to the caller's Activity.
		if(context !=null){
			context = context.getApplicationContext();
			switch(location){
			case TOAST_LOCATION_BOTTOM:
				view = LayoutInflater.from(context).inflate(R.layout.view_bottom_toast, null);
				TextView toastTxtbottom = (TextView)view.findViewById(R.id.view_bottom_toast_txt);
				toastTxtbottom.setText(message);
				break;
			case TOAST_LOCATION_MIDDLE:
				view = LayoutInflater.from(context).inflate(R.layout.view_toast, null);
				TextView toastTxt = (TextView)view.findViewById(R.id.view_toast_txt);
				toastTxt.setText(message);
				break;
			}
			// Created only on first use. Later calls reset the duration, gravity and view on the
			// same instance before showing it.
			if(toast == null){
				toast = new Toast(context);
			}
			toast.setDuration(duration);
			
			switch(location){
			case TOAST_LOCATION_BOTTOM:
				toast.setGravity(Gravity.BOTTOM, 0, 0);
				break;
			case TOAST_LOCATION_MIDDLE:
				toast.setGravity(Gravity.CENTER, 0, 0);
				break;
			}
			
			toast.setView(view);
			toast.show();
		}
	}

	public static void makeBottomToast(Context context, String message, int duration){
		makeCustomToast(context, message, duration, TOAST_LOCATION_BOTTOM);
	}
	
	public static void makeMiddleToast(Context context, String message, int duration){
		makeCustomToast(context, message, duration, TOAST_LOCATION_MIDDLE);
	}
}
