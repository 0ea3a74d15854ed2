package com.dralania.student.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralania.student.BJActionUtil;
import com.dralania.student.R;
import com.dralania.student.model.ArticleModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The teacher's articles: cover, headline, subhead and date. A tap opens the article's url through
 * the router. addList appends a page; clearList empties the list.
 */
public class TeacherArticleAdapter extends BaseAdapter {

    private Context context;
    private List<ArticleModel> list = new ArrayList<ArticleModel>();
    private DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();

    public TeacherArticleAdapter(Context context, List<ArticleModel> list) {
        this.context = context;
        this.list.addAll(list);
    }

    public void addList(List<ArticleModel> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public void clearList() {
        list.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_teacher_article, null);
        }
        final ArticleModel article = list.get(position);
        ((TextView) convertView.findViewById(R.id.item_teacher_article_txt_title)).setText(article.headline);
        ((TextView) convertView.findViewById(R.id.item_teacher_article_txt_subhead)).setText(article.subhead);
        ((TextView) convertView.findViewById(R.id.item_teacher_article_txt_time)).setText(article.create_at);
        ImageLoader.getInstance().displayImage(article.cover, (ImageView) convertView.findViewById(R.id.item_teacher_article_img_cover), options);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(article.url)) {
                    BJActionUtil.sendToTarget(context, article.url);
                }
            }
        });
        return convertView;
    }
}
