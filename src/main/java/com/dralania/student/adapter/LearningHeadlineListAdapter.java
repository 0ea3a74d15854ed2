/*
 * Binds a growing list of articles to rows showing title, subhead, time and an optional cover
 * image. Pages are appended through addNewsList, which also updates the channel id used in click
 * statistics. Read state is kept in NewsCacheUtil, keyed by article number, and getView dims the
 * title of any article marked read. A click opens the article's url, marks it read, reports it,
 * then redraws so the title color changes at once.
 */
package com.dralania.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralania.student.BJActionUtil;
import com.dralania.student.R;
import com.dralania.student.api.StatisticApi;
import com.dralania.student.model.ArticleModel;
import com.dralania.student.util.AppCacheHolder;
import com.dralania.student.util.DipToPx;
import com.dralania.student.util.ImageUtil;
import com.dralania.student.util.NewsCacheUtil;
import com.dralania.student.util.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class LearningHeadlineListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<ArticleModel> list;
    private Context context;
    private DisplayImageOptions options;
    private ImageLoader loader;
    private String channel_id;

    public LearningHeadlineListAdapter(Context context, List<ArticleModel> list, String channel_id) {

        this.context = context;
        inflater = LayoutInflater.from(context);
        this.list = list;
        this.channel_id = channel_id;
        loader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .showImageOnLoading(R.drawable.ic_emotion_default_n)
                .showImageOnFail(R.drawable.ic_emotion_default_n)
                .build();
    }

    /**
     * Clears the list in place without notifyDataSetChanged, so the rows shown only change when
     * the caller refreshes or appends new items.
     */
    public void clearList(){
        if(list != null && list.size() != 0){
            list.clear();
        }
    }
    
    /**
     * Returns the live list, not a copy, so changes made through it show on the next redraw.
     */
    public List<ArticleModel> getArticle(){
    	return list;
    }

    /**
     * A null or empty page returns early, which leaves channel_id unchanged and skips the redraw.
     * A non-empty page is appended after the existing rows, so earlier positions keep their index.
     */
    public void addNewsList(List<ArticleModel> list, String channel_id){
        if(this.list == null){
            this.list = new ArrayList<ArticleModel>();
        }
        if(list == null || list.size() == 0){
            return;
        }else{
            this.list.addAll(list);
        }
        this.channel_id = channel_id;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        // A null list counts as 0 rows.
        return list != null && list.size() != 0 ? list.size() : 0;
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
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_learning_headline, null);

            holder = new ViewHolder();
            holder.txtTitle = (TextView) convertView.findViewById(R.id.item_learning_headline_title);
            holder.txtAuthor = (TextView) convertView.findViewById(R.id.item_learning_headline_author);
            holder.imgPic = (ImageView) convertView.findViewById(R.id.item_learning_headline_pic);
            holder.txtTime = (TextView) convertView.findViewById(R.id.item_learning_headline_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.txtTitle.setText(list.get(position).headline);
        holder.txtAuthor.setText(list.get(position).subhead);
        holder.txtTime.setText(list.get(position).create_at);
        // Rows without a cover hide the image view. The other branch has to set VISIBLE again,
        // because a recycled row may have been hidden.
        if(StringUtils.isEmpty(list.get(position).cover)){
            holder.imgPic.setVisibility(View.GONE);
        }else{
            holder.imgPic.setVisibility(View.VISIBLE);
            // The cover is requested at 86 by 48 dp, converted to pixels for this device.
            loader.displayImage(ImageUtil.handleArticleImageUrl(list.get(position).cover, DipToPx.dip2px(context, 86f), DipToPx.dip2px(context, 48f)), holder.imgPic, options);
        }

        // Both colors are set on every bind, because a recycled row may still carry the read color
        // of another article.
        if(NewsCacheUtil.getInstance(context).isRead(list.get(position).article_number)){
            holder.txtTitle.setTextColor(context.getResources().getColor(R.color.gray_400_n));
        }else{
            holder.txtTitle.setTextColor(context.getResources().getColor(R.color.gray_600_n));
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The article is marked read before notifyDataSetChanged, so the redraw already
                // sees the new state.
                BJActionUtil.sendToTarget(context, list.get(position).url);

                NewsCacheUtil.getInstance(context).saveReadArticleNumber(list.get(position).article_number);
                // Positions are reported starting from 1, so the first row sends "1".
                StatisticApi.statisticArticle(context, list.get(position).qid, list.get(position).article_number, channel_id, (position+1)+"", list.get(position).search_form, AppCacheHolder.getAppCacheHolder(context).getValueForKey("CACHE_CITY_ID"));
                LearningHeadlineListAdapter.this.notifyDataSetChanged();
            }
        });

        return convertView;
    }

    private class ViewHolder {
        private TextView txtTitle;
        private TextView txtAuthor;
        private ImageView imgPic;
        private TextView txtTime;
    }
}
