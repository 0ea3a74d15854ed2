/*
 * Shows a single-choice list of report reasons. After show() has created the view, setAdapter
 * binds the reason strings, the listener and the current choice. The adapter colors the chosen row
 * orange and the others gray. Tapping a row reports it and dismisses the dialog. Tapping the
 * already chosen row clears the choice instead.
 */
package com.dralania.student.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dralania.student.R;

public class ReportViolationDialog extends Dialog{

	private Context mContext;
	/**
	 * -1 means no reason is chosen, since it matches no row position.
	 */
	private int checkedIndex = -1;
	private ListView lvReason;
	private ViolationDialogItemListener listener;
	
	public ReportViolationDialog(Context context) {
		this(context, 0);
	}

	public ReportViolationDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_report_violation_reason);
		setCanceledOnTouchOutside(true);
		
		//设置弹窗宽度
		Window dialogWindow = this.getWindow(); 
		WindowManager.LayoutParams p = dialogWindow.getAttributes();
		DisplayMetrics d =  mContext.getResources().getDisplayMetrics();
		// Width is the screen width minus 200 px. For example, a 1080 px screen gives an 880 px
		// dialog.
		p.width = d.widthPixels - 200;
		dialogWindow.setAttributes(p); 

		initView();
	}
	
	/**
	 * lvReason is looked up in onCreate, so call this after the dialog is created. Before that,
	 * lvReason is null.
	 */
	public void setAdapter(final String[] adapterArray , ViolationDialogItemListener listener,int checkedIndex ) {
		this.checkedIndex = checkedIndex;
		this.listener = listener;
		ReportViolationAdapter mAdapter = new ReportViolationAdapter(adapterArray);
		lvReason.setAdapter(mAdapter);
		lvReason.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// With checkedIndex 2, tapping row 2 reports (-1, null) to mean deselection, and
				// tapping row 0 reports (0, adapterArray[0]).
				if(checkedIndex == position){
					ReportViolationDialog.this.listener.onClickItem(-1, null);
				}else{
					ReportViolationDialog.this.listener.onClickItem(position, adapterArray[position]);					
				}
				ReportViolationDialog.this.dismiss();
				
			}
		});
	}

	private class ReportViolationAdapter extends BaseAdapter {
		private String[] array;

		public ReportViolationAdapter(String[] array) {
			this.array = array;
		}

		@Override
		public int getCount() {
			return array.length;
		}

		@Override
		public Object getItem(int position) {
			return array[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Recycled rows keep their ViewHolder in the tag, so findViewById runs only when a row
			// is first inflated.
			if (convertView == null) {
				convertView = View.inflate(ReportViolationDialog.this.getContext(),
						R.layout.item_adapter_dialog_report_violation_reason, null);
				holder = new ViewHolder();
				holder.txt = (TextView) convertView
						.findViewById(R.id.item_adapter_dialog_report_violation_reason_txt);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.txt.setText(array[position]);
			// Both branches set a color because a recycled row may still carry the orange of
			// another position.
			if(checkedIndex == position){
				holder.txt.setTextColor(ReportViolationDialog.this.getContext().getResources().getColor(R.color.orange_n));
			}else{
				holder.txt.setTextColor(ReportViolationDialog.this.getContext().getResources().getColor(R.color.gray_500_n));				
			}
			return convertView;
		}

		private class ViewHolder {
			public TextView txt;
		}
	}

	private void initView() {
		lvReason = (ListView) findViewById(R.id.dialog_report_violation_reason_lv);
	}
	
	@Override
	public void show() {
		// Shows only when the constructor received a non-null context.
		if(mContext != null){
			super.show();
		}
	}
	public interface ViolationDialogItemListener{
		public void onClickItem(int position,String reason);
	}
	
}
