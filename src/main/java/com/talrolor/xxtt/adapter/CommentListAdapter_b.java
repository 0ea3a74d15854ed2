/*
 * Shows the replies under one comment as text rows. Each row is built as styled HTML naming the
 * replier, the fixed reply word, the user being replied to, and the reply text. setData swaps in a
 * new list and root comment id, then refreshes. getView inflates a row once and afterwards reuses
 * its ViewHolder from the view tag.
 */
package com.talrolor.xxtt.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talrolor.model.XXTT_FeedCommentBean;
import com.talrolor.utils.BindViewUtils;
import com.talrolor.xxtt.R;

import java.util.List;

public class CommentListAdapter_b extends BaseAdapter {

    private List<XXTT_FeedCommentBean.SubCommentsBean> data;
    private Context mContext;
	private int commentRootId;

	public CommentListAdapter_b(Context context,List<XXTT_FeedCommentBean.SubCommentsBean> data,int commentRootId) {
        this.commentRootId=commentRootId;
		this.mContext = context;
        this.data = data;
    }
	
	public void setData(List<XXTT_FeedCommentBean.SubCommentsBean> data,int commentRootId){
        this.commentRootId=commentRootId;
		this.data=data;
		this.notifyDataSetChanged();
	}

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The returned view stays null unless the entry at this position is non-null.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = null;
        XXTT_FeedCommentBean.SubCommentsBean response = data.get(position);
        if (response != null) {

            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.theme_comment_activity_item, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // User, toUser and content must all be present. Otherwise the text is cleared, so a
            // reused row never shows an earlier reply. The names and the content are placed into
            // the markup, each inside its own font tag, and Html.fromHtml turns the colours into
            // spans.
            if(response.getUser()!=null && response.getToUser()!=null && response.getContent()!=null ) {
                holder.content.setText(Html.fromHtml("<font color='#3c6598'>" + response.getUser().getName() + "</font><font color='#222222'>回复</font><font color='#3c6598'>" +
                        response.getToUser().getName() + ": " + "</font><font color='#222222'>" + response.getContent() + "</font>"));
            } else {
                holder.content.setText("");
            }
            view = convertView;
        }
        return view;
    }

    static class ViewHolder {

        TextView content;

        ViewHolder(View view) {
            content = (TextView) BindViewUtils.findView(view, R.id.content);
        }
    }
}
