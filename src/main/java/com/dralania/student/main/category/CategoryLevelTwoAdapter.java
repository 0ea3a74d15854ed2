package com.dralania.student.main.category;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralania.student.model.SubjectListModel;
import com.dralania.student.search.SearchActivity;
import com.dralania.student.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * Right-hand list of the subjects under the selected top-level subject: each row is the subject's
 * name over a three-column grid of its own children (CategoryFragment pads them to full rows with
 * empty names).
 */
public class CategoryLevelTwoAdapter extends BaseAdapter {

	private Context context;
	private List<SubjectListModel> list;
	/** Index of the top-level subject whose children are shown. */
	private int selected;

	public CategoryLevelTwoAdapter(Context context, List<SubjectListModel> list) {
		this.context = context;
		this.list = list;
	}

	public void changeData(List<SubjectListModel> list, int selected) {
		this.list = list;
		this.selected = selected;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			LinearLayout row = new LinearLayout(context);
			row.setOrientation(LinearLayout.VERTICAL);
			holder = new ViewHolder();
			holder.txtName = new TextView(context);
			holder.grid = new MyGridView(context);
			holder.grid.setNumColumns(3);
			row.addView(holder.txtName);
			row.addView(holder.grid);
			row.setTag(holder);
			convertView = row;
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SubjectListModel model = list.get(position);
		holder.txtName.setText(model.name);
		List<String> names = new ArrayList<String>();
		if (model.child != null) {
			for (SubjectListModel child : model.child) {
				names.add(child.name == null ? "" : child.name);
			}
		}
		holder.grid.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, names));
		final List<SubjectListModel> children = model.child;
		// A subject opens the search for it; the empty padding cells do nothing.
		holder.grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
				if (!TextUtils.isEmpty(children.get(i).name)) {
					Intent intent = new Intent();
					intent.putExtra("CATEGORY-ID", children.get(i).id);
					intent.putExtra("CATEGORY-NAME", children.get(i).name);
					intent.setClass(context, SearchActivity.class);
					context.startActivity(intent);
				}
			}
		});
		return convertView;
	}

	private static class ViewHolder {
		TextView txtName;
		MyGridView grid;
	}
}
