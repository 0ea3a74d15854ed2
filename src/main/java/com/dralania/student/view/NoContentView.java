/*
 * Shows one message from the view_no_content layout. The text constructor sets the message at
 * once, while the AttributeSet constructor keeps the layout's text until setText is called.
 */
package com.dralania.student.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dralania.student.BaseView;
import com.dralania.student.R;

public class NoContentView extends BaseView{

	private TextView tvTitle = null;
	
	public NoContentView(Context context,String text)
	{
		super(context);
		
		setContentView(R.layout.view_no_content);
		
		tvTitle = (TextView) findViewById(R.id.view_no_content_txt);
		tvTitle.setText(text);
	}
	
	public NoContentView(Context context,AttributeSet attrs){
		super(context,attrs);
		
		setContentView(R.layout.view_no_content);
		
		tvTitle = (TextView) findViewById(R.id.view_no_content_txt);
	}
	
	public void setText(String text){
		tvTitle.setText(text);
	}
	
}
