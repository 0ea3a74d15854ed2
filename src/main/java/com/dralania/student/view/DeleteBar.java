/*
 * A bar with a select-all toggle, a selected-count label and a delete button, inflated into this
 * FrameLayout; clicks on the toggle and the button go to an OnDeleteBarClickListener.
 */
package com.dralania.student.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralania.student.R;

/**
 * 目录名选择删除模块
 * 
 */
public class DeleteBar extends FrameLayout implements View.OnClickListener {

	private OnDeleteBarClickListener mOnDeleteBarClickListener;

	private TextView mBtn;
	private TextView mSelectCount;
	private ImageView mAll;

	public DeleteBar(Context context) {
		super(context);
		init();
	}

	public DeleteBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DeleteBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public DeleteBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init();
	}

	@Override
	public void onClick(View view) {
		boolean isSelected;
		switch (view.getId()) {
		// The listener gets the toggle's current state; if it returns false, or there is no
		// listener, the bar flips the toggle itself, and a true return leaves the state to the
		// listener.
		case R.id.layout_delete_all:
			isSelected = mAll.isSelected();
			if (mOnDeleteBarClickListener != null) {
				if (!mOnDeleteBarClickListener.onAllClick(isSelected)) {
					mAll.setSelected(!isSelected);
				}
			} else {
				mAll.setSelected(!isSelected);
			}
			break;

		case R.id.layout_delete_btn:
			if (mOnDeleteBarClickListener != null) {
				mOnDeleteBarClickListener.onDeleteClick();
			}
			break;

		}
	}

	/**
	 * 初始显示,选择目录时调用
	 */
	public void show(boolean clear) {
		// With clear true the bar resets to zero selected, a disabled delete button and select-all
		// off; with false it keeps its previous state.
		if (clear) {
			mBtn.setEnabled(false);
			mSelectCount.setText("已选0节");
			mAll.setSelected(false);
		}
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	public void setOnDeleteBarClickListener(OnDeleteBarClickListener listener) {
		mOnDeleteBarClickListener = listener;
	}

	/**
	 * 设置已选择目录数
	 * 
	 * @param count
	 */
	public void setSelectedCount(int count) {
		// A count of 3 shows "已选3节" and enables delete; 0 or less disables delete and also clears
		// select-all.
		mSelectCount.setText("已选" + String.valueOf(count) + "节");
		if (count > 0) {
			mBtn.setEnabled(true);
		} else {
			mAll.setSelected(false);
			mBtn.setEnabled(false);
		}
	}

	/**
	 * 设置是否已选择全部
	 * 
	 * @param isAll
	 */
	public void setSelectedAll(boolean isAll) {
		mAll.setSelected(isAll);
	}

	private void init() {
		// Inflating with this as root attaches the layout's children, which initView must then
		// find by id; init therefore runs before any other method uses the fields.
		LayoutInflater.from(getContext()).inflate(R.layout.layout_delete_bar, this);
		initView();
	}

	private void initView() {
		mBtn = (TextView) findViewById(R.id.layout_delete_btn);
		mSelectCount = (TextView) findViewById(R.id.layout_delete_count);
		mAll = (ImageView) findViewById(R.id.layout_delete_all);

		mBtn.setOnClickListener(this);
		mAll.setOnClickListener(this);
	}

	/**
	 * 删除目录的回调
	 * 
	 */
	public interface OnDeleteBarClickListener {

		/**
		 * 点击全选，返回是否成功
		 * 
		 * @param isAll
		 * @return
		 */
		public abstract boolean onAllClick(boolean isAll);

		/**
		 * 点击删除
		 */
		public abstract void onDeleteClick();

	}

}
