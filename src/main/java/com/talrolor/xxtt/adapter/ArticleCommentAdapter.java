/*
 * Binds article comments into recycled ListView rows and reports row actions to a listener
 * supplied by the caller. getView inflates a row once and keeps its child views in a ViewHolder
 * stored as the view's tag. On every call it then rebinds the like button, author, time, text,
 * reply count and the delete and "look" controls from the comment at that position. Taps on the
 * row body and on the delete control go to the listener. A like first updates the bean in place
 * and then notifies the listener. The "look" control opens the comment detail screen directly.
 */
package com.talrolor.xxtt.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talrolor.model.FeedCommentBean;
import com.talrolor.utils.ActivityJumper;
import com.talrolor.utils.TimeUtil;
import com.talrolor.xxtt.R;
import com.talrolor.xxtt.ToutiaoApplication;
import com.talrolor.xxtt.view.PraiseView;

import java.util.List;

public class ArticleCommentAdapter extends BaseAdapter {


    private List<FeedCommentBean.CommentsBean> data;
    private Context context;
    private int CommentList_CommentDetail;


    public ArticleCommentAdapter(Context context, List<FeedCommentBean.CommentsBean> data, comment_linearlayoutListener listener) {
        super();
        this.data = data;
        this.context = context;
        this.listener = listener;
    }

    private comment_linearlayoutListener listener;

    /**
     * Callbacks the hosting screen implements. ClickListenr receives a tap on a comment body,
     * ZanClickListenr the position of a newly liked comment, and DelItemListener a tap on the
     * delete control.
     */
    public interface comment_linearlayoutListener {
        void ClickListenr(View v, FeedCommentBean.CommentsBean data);

        void ZanClickListenr(int position);

        void DelItemListener(View view, FeedCommentBean.CommentsBean response);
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

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        final FeedCommentBean.CommentsBean response = data.get(position);
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(
                    context,
                    R.layout.toutiao_video_detail_comment_item,
                    null);
            viewHolder.tx_comment = (TextView) convertView
                    .findViewById(R.id.tx_comments);

            viewHolder.avatar = (ImageView) convertView
                    .findViewById(R.id.avatar);
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.iv_good = (PraiseView) convertView.findViewById(R.id.ib_good);
            viewHolder.tx_time = (TextView) convertView.findViewById(R.id.time);
            viewHolder.del_more = (TextView) convertView.findViewById(R.id.del_more);
            viewHolder.ic_re_more = (TextView) convertView.findViewById(R.id.ic_re_more);
            viewHolder.look_comment = (TextView) convertView.findViewById(R.id.look_comment);
            viewHolder.comment_content = (TextView) convertView.findViewById(R.id.comment_content);
            viewHolder.comment_linearlayout = (LinearLayout) convertView.findViewById(R.id.comment_linearlayout);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The selected state is cleared first because the row may be recycled from another
        // comment. It is turned back on only for comments already liked.
        viewHolder.iv_good.SetFeedId(response.getId(), response.getDing(), 5);
        viewHolder.iv_good.SetSelecte(false);
        if (response.isDingFlag()) {
            viewHolder.iv_good.SetSelecte(true);
        }

        viewHolder.comment_linearlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.ClickListenr(v, response);
            }
        });

        viewHolder.iv_good.setOnPraisCheckedListener(new PraiseView.OnPraisCheckedListener() {

            @Override
            public void onPraisChecked() {
            }

            // A fresh like raises the local count and sets the flag, so later rebinds of this row
            // show it as liked. It then passes the position captured at bind time to the listener.
            @Override
            public void onParisNoChecked() {
                response.setDing(response.getDing() + 1);
                response.setDingFlag(true);
                listener.ZanClickListenr(position);
            }
        });

        // The avatar and name are set only when the comment carries a user.
        if(response.getUser()!=null) {
            ImageLoader.getInstance().displayImage(response.getUser().getHeadUrl(), viewHolder.avatar);
            viewHolder.name.setText(response.getUser().getName());
        }
        viewHolder.tx_time.setText(TimeUtil.convertTime(response.getCreateTime()));
        viewHolder.comment_content.setText(response.getContent());

        // The reply count and its arrow are hidden together when there are no replies. For
        // example, 3 replies shows the count text with its suffix and makes both views visible.
        viewHolder.tx_comment.setText(response.getReplyCount() + "条");
        if (response.getReplyCount() == 0) {
            viewHolder.tx_comment.setVisibility(View.GONE);
            viewHolder.ic_re_more.setVisibility(View.GONE);
        } else {
            viewHolder.tx_comment.setVisibility(View.VISIBLE);
            viewHolder.ic_re_more.setVisibility(View.VISIBLE);
        }
        // Delete is offered only when the comment's user id equals ToutiaoApplication.userId
        // converted through Integer.valueOf.
        viewHolder.del_more.setVisibility(View.GONE);
        if (response.getUser()!=null && response.getUser().getUserId() == Integer.valueOf(ToutiaoApplication.userId).intValue()) {
            viewHolder.del_more.setVisibility(View.VISIBLE);
        }
        // The "look" control appears only when getLine() is above 8. A value of 8 keeps it hidden
        // and 9 shows it.
        viewHolder.look_comment.setVisibility(View.GONE);
        if (response.getLine() > 8) {
            viewHolder.look_comment.setVisibility(View.VISIBLE);
        }

        viewHolder.look_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityJumper.intoCommentDetailActivity(context, response.getId());
            }
        });

        viewHolder.del_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.DelItemListener(v, response);
            }
        });
        return convertView;
    }

    class ViewHolder {

        private TextView name;
        private TextView tx_comment;//评论回复评论的个数
        private TextView tx_time;
        private TextView comment_content;//评论的内容
        private ImageView avatar;
        private PraiseView iv_good;
        private TextView look_comment;
        private TextView del_more;
        private TextView ic_re_more;

        private LinearLayout comment_linearlayout;
    }
}
