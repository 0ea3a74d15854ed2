/*
 * Shows a fixed instruction screen from its layout, closed by its single ok view or by a touch
 * outside.
 */
package com.dralania.student.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dralania.student.R;

public class FindTeacherInstructionDialog extends Dialog {

	private TextView ok;
	
	public FindTeacherInstructionDialog(Context context) {
		super(context, R.style.MyTheme_Dialog);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_find_teacher_instruction);
		this.setCanceledOnTouchOutside(true);
		
		ok = (TextView) findViewById(R.id.dialog_find_teacher_instruction_ok);
		// Uses plain dismiss(), so this button does not run a cancel listener set on this dialog.
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				FindTeacherInstructionDialog.this.dismiss();
			}
		});
		
	}
	
}
