/*
 * Lets the user enter a minimum and maximum price and returns them as int extras "min" and "max";
 * 0 stands for an empty field both when prefilling and when returning.
 */
package com.dralania.student.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.dralania.student.R;

public class ChoosePriceRangeActivity extends Activity {
	
	private Button back;
	private RelativeLayout save;
	private EditText etMin;
	private EditText etMax;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_price_range);
		
		back = (Button)findViewById(R.id.titlebar_with_back_btn_back);
		save = (RelativeLayout)findViewById(R.id.activity_choose_price_range_save);
		etMin = (EditText)findViewById(R.id.activity_choose_price_range_min);
		etMax = (EditText)findViewById(R.id.activity_choose_price_range_max);
		
		// A zero or missing extra leaves the matching field empty.
		int min = this.getIntent().getIntExtra("min", 0);
		int max = this.getIntent().getIntExtra("max", 0);
		
		if(min!=0){
			etMin.setText(""+min);
		}
		
		if(max!=0){
			etMax.setText(""+max);
		}
		
		etMin.setFocusable(true);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back returns RESULT_CANCELED with no extras.
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		
		save.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
				Intent intent = new Intent();
				int min_ = 0;
				int max_ = 0;

				// Empty or non-numeric text leaves the value at 0.
				try {
				 min_ = Integer.parseInt(etMin.getText().toString());
				} catch (Exception e) {

				} 
				
				try {
					max_ = Integer.parseInt(etMax.getText().toString());
				} catch (Exception e) {
					
				}
				
				// With a nonzero max the pair is put in order, for example min 300 and max 100
				// return min 100 and max 300. With max 0 both values are returned as entered.
				if(max_!=0){
					
					intent.putExtra("min", max_>min_?min_:max_);
					intent.putExtra("max", max_>min_?max_:min_);
				}else{
					intent.putExtra("min", min_);
					intent.putExtra("max", max_);
				}
				
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}
}
