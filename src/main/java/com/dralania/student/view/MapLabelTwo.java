/*
 * A map label showing a title, a subtitle and a sex icon from its own layout; setTitle fills all
 * three at once and depends on the views bound in onCreate.
 */
package com.dralania.student.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralania.student.BaseView;
import com.dralania.student.R;

public class MapLabelTwo extends BaseView{
	private TextView textTitle;
	private TextView textContent;
	private ImageView imgSex;


	@Override
	public void onCreate() {
		super.onCreate();
		setContentView(R.layout.view_map_label_two);
		textTitle = (TextView)findViewById(R.id.view_map_label_two_title);
		textContent = (TextView)findViewById(R.id.view_map_label_two_content);
		imgSex = (ImageView)findViewById(R.id.view_map_label_two_img_sex);
	}

	public MapLabelTwo(Context context) {
		super(context);
	}
	
	public MapLabelTwo(Context context, AttributeSet attrs){
		super(context,attrs);
	}

	/**
	 * 设置标题
	 * @param title
	 */
	public void setTitle(String title, String sub, String sex)
	{
		textTitle.setText(title);
		textContent.setText(sub);
		// Only "0" selects the woman icon; any other value, including an empty string, gets the
		// man icon, and a null sex throws here.
		if (sex.equals("0"))
		{
			// The icon is set as the view's background, not as its image source.
			imgSex.setBackgroundResource(R.drawable.ic_locate_sex_woman);
		}else
		{
			imgSex.setBackgroundResource(R.drawable.ic_locate_sex_man);
		}
		
	}
}
