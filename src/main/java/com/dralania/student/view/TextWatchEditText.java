package com.dralania.student.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText that tells its {@link onEditListener} whether it holds any text after each edit.
 */
public class TextWatchEditText extends EditText {

	public interface onEditListener {
		void hasNoChar();

		void hasChar();
	}

	private onEditListener mListener;

	public TextWatchEditText(Context context) {
		this(context, null);
	}

	public TextWatchEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (mListener == null) {
					return;
				}
				if (s.length() == 0) {
					mListener.hasNoChar();
				} else {
					mListener.hasChar();
				}
			}
		});
	}

	public void setOnEditListener(onEditListener listener) {
		mListener = listener;
	}
}
