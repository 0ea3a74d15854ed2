package com.dralania.student.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralania.student.R;

/**
 * "No network" placeholder: an icon and a hint; a tap on it runs the listener given to
 * {@link #setOnClick(View.OnClickListener)} (the screens reload there).
 */
public class NoNetWorkView extends LinearLayout {

	private TextView txtHint;

	public NoNetWorkView(Context context) {
		this(context, null);
	}

	public NoNetWorkView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		ImageView img = new ImageView(context);
		img.setImageResource(R.drawable.ic_net_failed);
		addView(img, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		txtHint = new TextView(context);
		txtHint.setText(R.string.empty_no_net);
		txtHint.setGravity(Gravity.CENTER);
		addView(txtHint, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public void setOnClick(View.OnClickListener listener) {
		setOnClickListener(listener);
	}

	public void onDestory() {
		setOnClickListener(null);
	}
}
