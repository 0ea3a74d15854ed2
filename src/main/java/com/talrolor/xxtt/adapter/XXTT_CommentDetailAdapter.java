/*
 * Binds the replies under a feed comment into a RecyclerView that loads more items as it scrolls,
 * built on BaseAutoLoadMoreAdapter. Each row shows the reply author's avatar and name, a like
 * control, the reply time and the content. When the author differs from the replied-to user, the
 * content gets a prefix naming that user. Likes and deletes are not handled here: they go to the
 * ZanListener passed to the constructor, with the bound position or the reply bean.
 */
package com.talrolor.xxtt.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talrolor.model.XXTT_FeedCommentBean;
import com.talrolor.utils.TimeUtil;
import com.talrolor.xxtt.R;
import com.talrolor.xxtt.ToutiaoApplication;
import com.talrolor.xxtt.WrapRecyclerView;
import com.talrolor.xxtt.view.PraiseView;

import java.util.ArrayList;

public class XXTT_CommentDetailAdapter extends BaseAutoLoadMoreAdapter<XXTT_FeedCommentBean.SubCommentsBean> {

    /**
     * Used without a null check, so a null listener would throw on the first like or delete click.
     */
    private ZanListener zanListener;

    private int RootUserId = 0;

    public XXTT_CommentDetailAdapter(Context context, WrapRecyclerView wRecyclerView, ArrayList<XXTT_FeedCommentBean.SubCommentsBean> data,ZanListener listener) {
        super(context, wRecyclerView, data);
        this.zanListener=listener;
    }

    @Override
    public BaseViewHolder onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        return new MyBaseViewHolder(LayoutInflater.from(mContext).inflate(R.layout.toutiao_article_detail_comment_item, parent, false));
    }

    @Override
    public int getItemHeight(RecyclerView.ViewHolder ViewHolder) {
        return 0;
    }

    @Override
    public void onBindBaseViewHolder(BaseViewHolder h, final int position) {

        final XXTT_FeedCommentBean.SubCommentsBean response = mData.get(position);

        final MyBaseViewHolder holder = (MyBaseViewHolder) h;
        //避免recyclerView  自动复用问题
        holder.setIsRecyclable(false);
        holder.iv_good.SetFeedId(response.getId(),response.getDing(),5);
        // The selected state is cleared first and set again only when the reply's ding flag is
        // true, so each bind starts from the bean and not from earlier view state.
        holder.iv_good.SetSelecte(false);
        if (response.isDingFlag()){
            holder.iv_good.SetSelecte(true);
        }


        // Only the not-checked callback does anything: it calls Zan with the position captured at
        // bind time.
        holder.iv_good.setOnPraisCheckedListener(new PraiseView.OnPraisCheckedListener() {
            @Override
            public void onPraisChecked() {

            }

            @Override
            public void onParisNoChecked() {
                zanListener.Zan(position);
            }
        });

        // Avatar and name are set only when a user is present; otherwise the inflated layout's
        // defaults remain.
        if (response.getUser()!= null){
            ImageLoader.getInstance().displayImage(response.getUser().getHeadUrl(), holder.avatar);
            holder.name.setText(response.getUser().getName());
        }

        // A reply without a user is treated as someone else's reply and shown as plain content.
        if (response.getUser() != null && response.getUser().getUserId() == Integer.valueOf(ToutiaoApplication.userId)) {
            // The current user wrote this reply, so the action reads 删除 (delete) and passes the
            // clicked view and the bean to DelItemListener.
            holder.reply_delete.setText("删除");
            holder.reply_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    zanListener.DelItemListener(v,response);
                }
            });
        }else {
            // For other authors the label reads 回复 (reply) and any click listener is cleared, so
            // tapping it does nothing in this adapter.
            holder.reply_delete.setText("回复");
            holder.reply_delete.setOnClickListener(null);
        }


        // The separate detail time view stays hidden; the formatted creation time goes to tx_time
        // instead.
        holder.comment_detail_time.setVisibility(View.GONE);
        holder.tx_time.setText(TimeUtil.convertTime(response.getCreateTime()));
        // The reply prefix and the replied-to name are given font colors through Html.fromHtml.
        // The content is trimmed in both branches.
        if (response.getUser() != null && response.getUser().getUserId() != response.getToUser().getUserId()) {
            holder.comment_content.setText(Html.fromHtml("<font color='#222222'>回复</font><font color='#3c6598'>"
                    +response.getToUser().getName()+"</font><font color='#222222'>: " + response.getContent().trim() + "</font>"));
        } else {
            holder.comment_content.setText(response.getContent().trim());
        }

    }

    /**
     * Implemented by the screen that holds this adapter: Zan receives a row position, and
     * DelItemListener receives the clicked view and the reply to remove.
     */
    public interface ZanListener{
        void Zan(int position);
        void DelItemListener(View view, XXTT_FeedCommentBean.SubCommentsBean subComment);
    }

    public void setRootUserId(int rootUserId) {
        RootUserId = rootUserId;
    }

    class MyBaseViewHolder extends BaseAutoLoadMoreAdapter.BaseViewHolder {

        ImageView avatar;
        PraiseView iv_good;
        TextView name;
        TextView tx_time;
        TextView reply_delete;
        TextView comment_detail_time;
        TextView comment_content;

        public MyBaseViewHolder(View convertView) {
            super(convertView);

            avatar = (ImageView) convertView.findViewById(R.id.avatar);
            name = (TextView) convertView.findViewById(R.id.name);
            iv_good = (PraiseView) convertView.findViewById(R.id.ib_good);
            tx_time = (TextView) convertView.findViewById(R.id.time);
            reply_delete = (TextView) convertView.findViewById(R.id.reply_delete);
            comment_detail_time = (TextView) convertView.findViewById(R.id.comment_detail_time);
            comment_content = (TextView) convertView.findViewById(R.id.comment_content);
        }
    }
}
