/*
 * Binds a list of SearchCourseModel results to course rows in a list view, each showing a poster,
 * title, price, a buy button and several tags. getView reuses recycled rows through ViewHolder and
 * re-sets their views from the model at each position. statusInfo, and marketInfo when present,
 * decide the price text, its colours and the button label. statusInfo also decides whether a
 * button tap logs a StatisticApi flow record and opens payCourseUrl in MyWebViewActivity. A tap
 * anywhere else on the row passes detailInfo to BJActionUtil.sendToTarget, while addData and
 * removeAll change the shared list and refresh the view.
 */
package com.dralania.student.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralania.student.BJActionUtil;
import com.dralania.student.R;
import com.dralania.student.api.StatisticApi;
import com.dralania.student.model.SearchCourseModel;
import com.dralania.student.util.ImageUtil;
import com.dralania.student.webview.MyWebViewActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class SearchCourseResultAdapter extends BaseAdapter {

    private Context context;
    private List<SearchCourseModel> courseList;

    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * One listener instance, reused from SearchTeacherResultNewAdapter's nested class, serves
     * every row's image load instead of a new one per bind.
     */
    private ImageLoadingListener animateFirstListener = new SearchTeacherResultNewAdapter.AnimateFirstDisplayListener();

    /**
     * The list is kept by reference, not copied. getCount and getItem accept a null list, but
     * addData, removeAll and getView call methods on it directly and would throw on null.
     */
    public SearchCourseResultAdapter(Context context, List<SearchCourseModel> list) {
        this.context = context;
        this.courseList = list;
        imageLoader = ImageLoader.getInstance();
        // Images are cached in memory and on disk, respect EXIF orientation, and show the launcher
        // icon both while loading and when loading fails.
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true)
                .showImageOnLoading(R.drawable.ic_launcher)
                .showImageOnFail(R.drawable.ic_launcher)
                .build();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view draws no rows.
        return courseList == null ? 0 : courseList.size();
    }

    /**
     * Appends to the held list rather than replacing it, for example the next page of search
     * results, then asks the list view to redraw.
     */
    public void addData(List<SearchCourseModel> courseList) {
        this.courseList.addAll(courseList);
        notifyDataSetChanged();
    }

    public void removeAll() {
        // Removing the list from itself removes every element it contains, so the list ends up
        // empty, with the same effect as clear().
        this.courseList.removeAll(courseList);
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end yield null instead of throwing.
        if (this.courseList != null && this.courseList.size() > position) {
            return this.courseList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so row ids cannot tell items apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        if (convertView == null) {
            // Inflated without a parent, so only a new row builds the view tree and does the
            // findViewById lookups below.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_search_course_result,
                    null);

            viewHolder = new ViewHolder();

            viewHolder.imgPoster = (ImageView) convertView
                    .findViewById(R.id.item_search_course_result_img_poster);
            viewHolder.txtContent1 = (TextView) convertView
                    .findViewById(R.id.item_search_course_result_txt_content1);
            viewHolder.txtContent2 = (TextView) convertView
                    .findViewById(R.id.item_search_course_result_txt_content2);
            viewHolder.txtContent3 = (TextView) convertView
                    .findViewById(R.id.item_search_course_result_txt_content3);
            viewHolder.txtTitle = (TextView) convertView
                    .findViewById(R.id.item_search_course_result_txt_title);
            viewHolder.btnBuy = (Button) convertView
                    .findViewById(R.id.item_search_course_result_btn_buy);
            // 当前金额
            viewHolder.txtPrice = (TextView) convertView
                    .findViewById(R.id.item_search_course_result_txt_price);
            viewHolder.txtPrice2 = (TextView) convertView
                    .findViewById(R.id.item_search_course_result_txt_price2);
            viewHolder.txtTag1 = (TextView) convertView
                    .findViewById(R.id.item_search_course_result_tag1);
            viewHolder.txtTag2 = (TextView) convertView
                    .findViewById(R.id.item_search_course_result_tag2);
            viewHolder.imgTag3 = (ImageView) convertView
                    .findViewById(R.id.item_search_course_result_tag3);
            viewHolder.txtHint = (TextView) convertView
                    .findViewById(R.id.item_search_course_result_ll_hint_txt);
            viewHolder.txtActivity = (TextView) convertView
                    .findViewById(R.id.item_search_course_result_txt_activity);
            viewHolder.imgTriangle = (ImageView) convertView
                    .findViewById(R.id.item_search_course_result_img_triangle);
            viewHolder.llHintContainer = (LinearLayout) convertView
                    .findViewById(R.id.item_search_course_result_ll_hint_container);

            // The holder travels with the row, so a recycled convertView gets its child views back
            // from getTag without searching again.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // handleImageUrl is asked for a 120 by 120 version of photoUrl, which fills the poster
        // through the shared cache options.
        imageLoader.displayImage(
                ImageUtil.handleImageUrl(this.courseList.get(position).photoUrl, 120, 120),
                viewHolder.imgPoster, options, animateFirstListener);

        viewHolder.txtTitle.setText(this.courseList.get(position).nameInfo);
        // A recycled row may still show the grey background or the visible hint from statuses 102
        // to 105, so both are reset before the status branches run.
        viewHolder.btnBuy.setBackgroundResource(R.drawable.style_btn_comment);
        viewHolder.llHintContainer.setVisibility(View.GONE);

        // The activity label and its triangle appear only when the course has marketing info, and
        // tag_name supplies the label text.
        if (this.courseList.get(position).marketInfo == null) {
            viewHolder.txtActivity.setVisibility(View.GONE);
            viewHolder.imgTriangle.setVisibility(View.GONE);
        } else {
            viewHolder.txtActivity.setVisibility(View.VISIBLE);
            viewHolder.imgTriangle.setVisibility(View.VISIBLE);
            viewHolder.txtActivity.setText(this.courseList.get(position).marketInfo
                    .tag_name);
        }
        // Sets the paint flags to strike-through plus anti-aliasing on every bind, so the
        // secondary price is always drawn crossed out.
        viewHolder.txtPrice2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        // Status 101 shows chaBanPrice as the main price. With chaBanPrice "80" and priceInfo
        // "100" the row reads "￥80" with "原价:100" crossed out. With equal strings the second price
        // turns INVISIBLE and keeps its space. chaBanPrice must not be null here, because equals
        // is called on it.
        if (this.courseList.get(position).statusInfo == 101) {
            viewHolder.txtPrice.setTextColor(context.getResources().getColor(
                    R.color.orange_yellow_teacher_detail));
            viewHolder
                    .txtPrice.setText("￥"
                            + this.courseList
                                    .get(position).chaBanPrice);
            if (!this.courseList.get(position).chaBanPrice
                    .equals(this.courseList.get(position).priceInfo)) {
                viewHolder.txtPrice2.setText("原价:" + this.courseList.get(position).priceInfo);
                viewHolder.txtPrice2.setVisibility(View.VISIBLE);
            } else {
                viewHolder.txtPrice2.setVisibility(View.INVISIBLE);
            }

            viewHolder.btnBuy.setText("立即插班");
        } else {
            // Outside status 101 the crossed-out price starts hidden, and only the marketing cases
            // below bring it back.
            viewHolder.txtPrice2.setVisibility(View.GONE);
            viewHolder.txtPrice.setText("￥" + this.courseList.get(position).priceInfo);
            viewHolder.llHintContainer.setVisibility(View.GONE);
            viewHolder.txtPrice.setTextColor(context.getResources().getColor(
                    R.color.orange_yellow_teacher_detail));
            switch (this.courseList.get(position).statusInfo) {
                case 100: // 可以购买
                    if (this.courseList.get(position).marketInfo == null) {
                        viewHolder.btnBuy.setText("立即报名");
                    } else {// 营销特价
                        // For a buyable course with marketing info, market_status 2 keeps
                        // priceInfo as the main price and shows marketInfo.price as a limited-time
                        // discount. Status 3 shows marketInfo.price in red as the main price, with
                        // pre_price as the crossed-out original. Any other value shows only
                        // priceInfo.
                        switch (this.courseList.get(position).marketInfo.market_status) {
                            case 2:
                                viewHolder.txtPrice2.setVisibility(View.VISIBLE);
                                viewHolder.btnBuy.setText("立即报名");
                                viewHolder.txtPrice.setTextColor(Color.parseColor("#ff7f00"));
                                viewHolder.txtPrice2.setText("限时折扣:" + this.courseList.get(position)
                                        .marketInfo.price);
                                viewHolder.txtPrice.setText("￥" + this.courseList.get(position)
                                        .priceInfo);
                                break;

                            case 3:
                                viewHolder.txtPrice2.setVisibility(View.VISIBLE);
                                viewHolder.txtPrice.setTextColor(Color.parseColor("#f3402a"));
                                viewHolder.btnBuy.setText("立即抢购");
                                viewHolder.txtPrice2.setText("原价:" + this.courseList.get(position)
                                        .marketInfo.pre_price);
                                viewHolder.txtPrice.setText("￥" + this.courseList.get(position)
                                        .marketInfo.price);
                                break;
                            default:
                                viewHolder.txtPrice2.setVisibility(View.GONE);
                                viewHolder.txtPrice.setTextColor(Color.parseColor("#ff7f00"));
                                viewHolder.btnBuy.setText("立即报名");
                                viewHolder.txtPrice.setText("￥" + this.courseList.get(position)
                                        .priceInfo);
                                break;
                        }
                    }
                    break;
                // Statuses 102, 103 and 104 grey out the button and show a hint line. Status 105
                // greys the button without a hint, since the container was already hidden above.
                // Other codes leave the button text as it was.
                case 102: // 已经报满
                    viewHolder.btnBuy.setText("已经报满");
                    viewHolder.btnBuy.setBackgroundResource(R.drawable.shape_circle_corner_grey);
                    viewHolder.llHintContainer.setVisibility(View.VISIBLE);
                    viewHolder.txtHint.setText("课程人数已达上限，可尝试联系老师增加名额");
                    break;
                case 103: // 已经开课
                    viewHolder.btnBuy.setText("已经开课");
                    viewHolder.btnBuy.setBackgroundResource(R.drawable.shape_circle_corner_grey);
                    viewHolder.llHintContainer.setVisibility(View.VISIBLE);
                    viewHolder.txtHint.setText("课程已经开课，可尝试联系老师增加名额");
                    break;
                case 104: // 暂停
                    viewHolder.btnBuy.setText("暂停招生");
                    viewHolder.btnBuy.setBackgroundResource(R.drawable.shape_circle_corner_grey);
                    viewHolder.llHintContainer.setVisibility(View.VISIBLE);
                    viewHolder.txtHint.setText("课程暂停招生，可尝试联系老师增加名额");
                    break;
                case 105:
                    viewHolder.btnBuy.setText("已完成");
                    viewHolder.btnBuy.setBackgroundResource(R.drawable.shape_circle_corner_grey);
                    break;
                default:
                    break;
            }
        }

        // A new listener replaces the old one on each bind, so a recycled row acts on its current
        // position.
        viewHolder.btnBuy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only statuses 100 and 101 react to the buy button. They record a
                // "course_recommend" flow event with the course's aType, classCourseNumber and
                // qid, then open the payment page.
                switch (courseList.get(position).statusInfo) {
                    case 100:
                    case 101:
                        // 统计 AFLOW
                        StatisticApi.statisticAppFlowMap(context, "course_recommend",
                                courseList.get(position)
                                        .aType, courseList.get(position)
                                        .classCourseNumber, courseList.get(position)
                                        .qid, null);

                        // The payment URL travels in the "URL" extra. Casting context to Activity
                        // means this adapter must be built with an Activity context, or the tap
                        // throws ClassCastException.
                        Intent intent = new Intent(context, MyWebViewActivity.class);
                        intent.putExtra("URL", courseList.get(position).payCourseUrl);
                        ((Activity) context).startActivity(intent);
                        break;
                    default:
                        break;
                }

            }
        });
        // The first detail line prefers studentDesc, falls back to address, and otherwise is
        // cleared so that a recycled row does not keep the text of an earlier course.
        if (courseList.get(position).studentDesc != null){
        	viewHolder.txtContent1.setText(Html.fromHtml("<font color=\"#999999\">适学人群: </font>"
        			+ ("<font color=\"#666666\">" + courseList.get(position).studentDesc + "</font>")));
        }else if (courseList.get(position).address != null){
        	 viewHolder.txtContent1.setText(Html.fromHtml("<font color=\"#999999\">上课地点: </font>"
             		+ ("<font color=\"#666666\">" + courseList.get(position).address + "</font>")));
        }else{
        	 viewHolder.txtContent1.setText("");
        }
        // With totalPay 12 and maxStudent 30 this line reads "班级人数: 已报12/30", with the 12 in
        // orange and the rest in grey.
        viewHolder.txtContent2.setText(Html
                .fromHtml("<font color=\"#999999\">班级人数: </font><font color=\"#666666\">已报"
                        + "</font><font color=\"#ff7f00\">"
                        + this.courseList.get(position).totalPay
                        + "</font><font color=\"#666666\">"
                        + "/" + this.courseList.get(position).maxStudent + "</font>"));
        viewHolder.txtContent3.setText(Html.fromHtml("<font color=\"#999999\">课程安排: </font>"
                + "<font color=\"#666666\">" + this.courseList.get(position).arrangementInfo
                + "</font>"));

        // lessonWay "2" shows a green online tag. "4" shows areaName on blue when areaName is
        // neither null nor empty. Every other value hides the tag. lessonWay must not be null,
        // because equals is called on it.
        if (this.courseList.get(position).lessonWay.equals("2")) {
            viewHolder.txtTag1.setVisibility(View.VISIBLE);
            viewHolder.txtTag1.setText("线上授课");
            viewHolder.txtTag1.setBackgroundColor(context.getResources().getColor(R.color.green_mid));
        } else if (this.courseList.get(position).lessonWay.equals("4")) {
            if (this.courseList.get(position).areaName == null
                    || this.courseList.get(position).areaName.equals("")) {
                viewHolder.txtTag1.setVisibility(View.GONE);
            } else {
                viewHolder.txtTag1.setVisibility(View.VISIBLE);
                viewHolder.txtTag1.setText(this.courseList.get(position).areaName);
                viewHolder.txtTag1.setBackgroundColor(context.getResources().getColor(
                        R.color.blue_mid));
            }

        } else {
            viewHolder.txtTag1.setVisibility(View.GONE);
        }

        // 机构名称
        if (this.courseList.get(position).org == null) {
            viewHolder.txtTag2.setVisibility(View.GONE);
        } else {
            viewHolder.txtTag2.setVisibility(View.VISIBLE);
            // The tag shows org.name whenever an org object is present, even if its name is empty.
            viewHolder.txtTag2.setText(this.courseList.get(position).org.name);
        }

        // retireFlagTrue "0" shows the ic_ketui icon, "1" or "2" shows ic_tuiban, and null or any
        // other value hides the icon.
        if (this.courseList.get(position).retireFlagTrue != null) {
            if (this.courseList.get(position).retireFlagTrue.equals("0")) {
                viewHolder.imgTag3.setVisibility(View.VISIBLE);
                viewHolder.imgTag3.setImageResource(R.drawable.ic_ketui);
            } else if (this.courseList.get(position).retireFlagTrue.equals("1")
                    || this.courseList.get(position).retireFlagTrue.equals("2")) {
                viewHolder.imgTag3.setVisibility(View.VISIBLE);
                viewHolder.imgTag3.setImageResource(R.drawable.ic_tuiban);
            } else {
                viewHolder.imgTag3.setVisibility(View.GONE);
            }
        } else {
            viewHolder.imgTag3.setVisibility(View.GONE);
        }

        // 点击查看详情
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener reads courseList at tap time, so it uses the list's contents then,
                // not a copy taken when the row was bound.
                BJActionUtil.sendToTarget(context, courseList.get(position).detailInfo);
            }
        });

        return convertView;
    }

    /**
     * Holds the child views of one inflated row. It is stored in that row's tag so that binding
     * code can reach them directly.
     */
    private class ViewHolder {
        ImageView imgPoster;
        ImageView imgTriangle;
        TextView txtActivity;

        TextView txtTitle;
        Button btnBuy;

        TextView txtPrice;
        TextView txtPrice2;

        TextView txtHint;
        LinearLayout llHintContainer;

        TextView txtContent1;
        TextView txtContent2;
        TextView txtContent3;

        TextView txtTag1;
        TextView txtTag2;
        ImageView imgTag3;
    }

}
