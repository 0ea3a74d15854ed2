/*
 * Binds a list of feed items to ListView rows, choosing one of eight row layouts for each item
 * from its item type, its single picture, or the mode of its article or topic. getView inflates a
 * layout and caches its child views in a ViewHolder the first time a row is created. On every
 * later call it rebinds text, colours, images and click handlers, because recycled rows still
 * carry the previous item's state. The read/unread state is shared by all rows through
 * alReadIdList: setChannelId loads it from the app cache for that channel, and saveAlRead writes
 * it back after a row is opened for the first time. Row actions leave the adapter through
 * ActivityJumper navigation, events posted on ToutiaoApplication.bus, and the share and shield
 * helpers. The edit-mode, collection and search-text setters change only how later binds look.
 */
package com.talrolor.xxtt.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tendcloud.tenddata.TCAgent;
import com.talrolor.api.common.Constants;
import com.talrolor.api.common.ConstantsMJ;
import com.talrolor.model.BusEvent;
import com.talrolor.model.XXTT_ItemArticleModel;
import com.talrolor.model.XXTT_SinglePicModel;
import com.talrolor.model.XXTT_UnlikeModel;
import com.talrolor.presenter.WebViewShatPresenter;
import com.talrolor.utils.ActivityJumper;
import com.talrolor.utils.AppCacheHolder;
import com.talrolor.utils.AppUtils;
import com.talrolor.utils.CollectUtil;
import com.talrolor.utils.DipToPx;
import com.talrolor.utils.ImageLoaderUtil;
import com.talrolor.utils.MyGson;
import com.talrolor.utils.MyLog;
import com.talrolor.utils.ShareUtile;
import com.talrolor.utils.StringFormatUtils;
import com.talrolor.utils.StringUtils;
import com.talrolor.utils.TimeUtil;
import com.talrolor.xxtt.R;
import com.talrolor.xxtt.ToutiaoApplication;
import com.talrolor.xxtt.view.AbcArticleListviewItemTag;
import com.dralania.student.view.CircleImageView;
import com.talrolor.xxtt.view.PraiseView;
import com.talrolor.xxtt.view.ScaleScreenImageView;
import com.talrolor.xxtt.view.ShieldListener;
import com.talrolor.xxtt.vollyload.NormalLoadPictrue;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * The adapter reads the caller's list directly and does not copy it, so the caller must call
 * notifyDataSetChanged after changing that list.
 */
public class NewHomeTRecommendAdapter extends BaseAdapter {
    private List<XXTT_ItemArticleModel> data;
    private LayoutInflater inflater;
    private Context context;
    private ImageLoader loader;
    private DisplayImageOptions displayImageOptions;
    private boolean isHome = false;
    private int home = 0;
    private int widthContent = 0;
    private boolean isOtherView = false;
    /**
     * These are the ids of items the user has already opened in the current channel. The list
     * starts empty and is replaced when setChannelId reloads it from the cache.
     */
    private List<Long> alReadIdList = new ArrayList<Long>();
    private boolean isEditMode = false;
    private boolean isCollectActivity = false;
    private static String TAG = "NewHomeTRecommendAdapter";


    /**
     * The home value is only stored here. The shared ImageLoader instance is initialised with a
     * default configuration built from this context.
     */
    public NewHomeTRecommendAdapter(Context mContext, List<XXTT_ItemArticleModel> data, int home) {
        this.data = data;
        context = mContext;
        this.home = home;
        inflater = LayoutInflater.from(context);
        loader = ImageLoader.getInstance();
        loader.init(ImageLoaderConfiguration.createDefault(context));
    }

    public boolean isOtherView() {
        return isOtherView;
    }

    public void setIsOtherView(boolean otherView) {
        isOtherView = otherView;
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
     * The checks run in a fixed order. An item whose type is 6 becomes FEED_OPTIMIZE (7).
     * Otherwise an item with a single picture becomes SINGLE_PIC (6). Otherwise the article's mode
     * is used, and if there is no article, the topic's mode. Those modes are returned unchanged,
     * so they must already be one of the constants 0 to 5. For example, an article with mode 3
     * gets the THREE_IMG layout. Each item is expected to carry either an article or a topic.
     */
    @Override
    public int getItemViewType(int position) {
        // If an item carries both a single picture and an article, it still gets the SINGLE_PIC
        // layout, because the picture check runs first.
        return data.get(position).getItemType() == 6 ? FEED_OPTIMIZE : data.get(position).getSinglePic() != null ? SINGLE_PIC : (data.get(position).getArticle() != null ? data.get(position)
                .getArticle().getMode() : data.get(position).getTopic().getMode());
    }

    @Override
    public int getViewTypeCount() {
        // MAX_COUNT must cover every view-type constant. Otherwise recycled rows could be handed a
        // holder of the wrong shape.
        return MAX_COUNT;
    }
    ViewHolder viewHolder;
    View convertView;
    int channelId;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The layout is chosen again on each call. ListView passes a recycled view only from rows
        // of the same type, so the cast holder below always matches this type.
        int TYPE = getItemViewType(position);
        ViewHolder viewHolder = null;
        // The shared field is cleared on each call. Only the ONE_IMG branch sets it again, so
        // after a bind it holds the last ONE_IMG row, or null.
        this.convertView = null;
        final XXTT_ItemArticleModel response = data.get(position);
        // A new row is inflated, and its child views are looked up only once per row. Each layout
        // fills only the holder fields it actually contains, and the other fields stay null.
        if (convertView == null) {
            switch (TYPE) {
                case NO_IMG:
                case TOPIC:
                    viewHolder = new ViewHolder();
                    // NO_IMG and TOPIC reuse the big-image layout and hide its image view at once,
                    // so these rows show text only.
                    convertView = inflater.inflate(R.layout.xxtt_toutiao_newhome_view_item_one_big_img, null);
                    viewHolder.refresh_text = (TextView) convertView.findViewById(R.id.refresh_text);
                    viewHolder.avatar = (CircleImageView) convertView.findViewById(R.id.avatar_item);
                    viewHolder.source = (TextView) convertView.findViewById(R.id.source);
                    viewHolder.comment_number = (TextView) convertView
                            .findViewById(R.id.comment_number_tv);
                    viewHolder.time_b = (TextView) convertView.findViewById(R.id.time_b);
                    viewHolder.displaytag = (TextView) convertView.findViewById(R.id.displaytag);
                    viewHolder.dele_item = (ImageView) convertView.findViewById(R.id.dele_item_);
                    //编辑
                    viewHolder.delete_tv = (TextView) convertView.findViewById(R.id.delete_tv);
                    viewHolder.img1 = (ImageView) convertView.findViewById(R.id.img_1);
                    viewHolder.img1.setVisibility(View.GONE);
                    break;
                case ONE_IMG:
                    viewHolder = new ViewHolder();
                    convertView = inflater.inflate(R.layout.xxtt_toutiao_newhome_view_item_one_img,
                            null);
                    viewHolder.refresh_text = (TextView) convertView.findViewById(R.id.refresh_text);
                    viewHolder.relaONETWO = (RelativeLayout) convertView.findViewById(R.id.rela_one_text_string);
                    viewHolder.relaTHREE = (RelativeLayout) convertView.findViewById(R.id.rela_three_text_string);
                    //编辑
                    viewHolder.delete_tv = (TextView) convertView.findViewById(R.id.delete_tv);
                    viewHolder.img1 = (ImageView) convertView.findViewById(R.id.img_1);
                    // The thumbnail is given a fixed size so that ONE_IMG rows have a constant
                    // image area whatever size the picture is.
                    setImageviewWH(viewHolder.img1);
                    break;
                case BIG_ONE_IMG:
                    viewHolder = new ViewHolder();
                    convertView = inflater.inflate(R.layout.xxtt_toutiao_newhome_view_item_one_big_img, null);
                    viewHolder.refresh_text = (TextView) convertView.findViewById(R.id.refresh_text);
                    viewHolder.avatar = (CircleImageView) convertView.findViewById(R.id.avatar_item);
                    viewHolder.source = (TextView) convertView.findViewById(R.id.source);
                    viewHolder.comment_number = (TextView) convertView.findViewById(R.id.comment_number_tv);
                    viewHolder.time_b = (TextView) convertView.findViewById(R.id.time_b);
                    viewHolder.displaytag = (TextView) convertView.findViewById(R.id.displaytag);
                    viewHolder.dele_item = (ImageView) convertView.findViewById(R.id.dele_item_);
                    //编辑
                    viewHolder.delete_tv = (TextView) convertView.findViewById(R.id.delete_tv);
                    viewHolder.img1 = (ImageView) convertView.findViewById(R.id.img_1);
                    break;
                case THREE_IMG:
                    viewHolder = new ViewHolder();
                    convertView = inflater.inflate(R.layout.xxtt_toutiao_newhome_view_item_three_img, null);
                    viewHolder.refresh_text = (TextView) convertView.findViewById(R.id.refresh_text);
                    viewHolder.avatar = (CircleImageView) convertView.findViewById(R.id.avatar_item);
                    viewHolder.source = (TextView) convertView.findViewById(R.id.source);
                    viewHolder.comment_number = (TextView) convertView.findViewById(R.id.comment_number_tv);
                    viewHolder.time_b = (TextView) convertView.findViewById(R.id.time_b);
                    viewHolder.displaytag = (TextView) convertView.findViewById(R.id.displaytag);
                    viewHolder.dele_item = (ImageView) convertView.findViewById(R.id.dele_item_);
                    viewHolder.img2 = (ImageView) convertView.findViewById(R.id.img_2);
                    viewHolder.img3 = (ImageView) convertView.findViewById(R.id.img_3);
                    //编辑
                    viewHolder.delete_tv = (TextView) convertView.findViewById(R.id.delete_tv);
                    viewHolder.img1 = (ImageView) convertView.findViewById(R.id.img_1);
                    break;
                case CHANNEL:
                    viewHolder = new ViewHolder();
                    // Channel rows look up only the content text. Their refresh and delete fields
                    // stay null, and the null checks below skip them.
                    convertView = inflater.inflate(R.layout.xxtt_toutiao_newhome_view_item_topic, null);
                    break;
                case SINGLE_PIC:
                    viewHolder = new ViewHolder();
                    convertView = inflater.inflate(R.layout.xxtt_toutiao_newhome_view_item_single_pic, null);
                    viewHolder.img1 = (ImageView) convertView.findViewById(R.id.img_1);
                    viewHolder.comment_number = (TextView) convertView.findViewById(R.id.comment_number_tv);
                    viewHolder.zan = (PraiseView) convertView.findViewById(R.id.pv_zan);
                    viewHolder.cai = (PraiseView) convertView.findViewById(R.id.pv_cai);
                    viewHolder.share = (ImageView) convertView.findViewById(R.id.iv_h_share);
                    viewHolder.collect = (ImageButton) convertView.findViewById(R.id.collection_ib);
                    //编辑
                    viewHolder.delete_tv = (TextView) convertView.findViewById(R.id.delete_tv);
                    viewHolder.refresh_text = (TextView) convertView.findViewById(R.id.refresh_text);
                    viewHolder.rl_collect_ib = (RelativeLayout) convertView.findViewById(R.id.rl_collect_ib);
                    viewHolder.comment_ll = (LinearLayout) convertView.findViewById(R.id.comment_ll);
                    break;
                case FEED_OPTIMIZE:
                    viewHolder = new ViewHolder();
                    convertView = inflater.inflate(R.layout.xxtt_toutiao_newhome_view_item_feed_optimize,
                            null);
                    viewHolder.img1 = (ImageView) convertView.findViewById(R.id.img_1);
                    // This listener is set once at inflation, not at each bind, because it does
                    // not depend on which item the row shows.
                    convertView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TCAgent.onEvent(context, " 点击首页兴趣卡片", "pageIndex_interest" + "  CARD ");
                            ActivityJumper.intoChioceChannelActivity(context);
                        }
                    });
                default:
                    break;
            }
            // The feed-card layout has no content text, so the later text and colour steps are
            // skipped for it.
            if (TYPE != FEED_OPTIMIZE) {
                viewHolder.content = (TextView) convertView.findViewById(R.id.content);
            }
            // The holder is stored on the view so that later recycled calls can fetch it with
            // getTag instead of searching the views again.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (TYPE == FEED_OPTIMIZE) {
            // Feed-card rows only show the cover image. Everything below applies to the other
            // types.
            ImageLoaderUtil.showPic(viewHolder.img1, response.getFeedOptimize().getCover());

        } else {
            // This final copy lets the anonymous listeners below refer to the current row's
            // holder.
            final ViewHolder alreadyViewHold = viewHolder;
            if (viewHolder.refresh_text != null) {
                // The refresh text is hidden first, because a recycled row may have shown it for
                // an earlier item.
                viewHolder.refresh_text.setVisibility(View.GONE);
                if (response.isRefreshThis()) {
                    if (position != 0) {                                                                                    //不是第一个才显示
                        viewHolder.refresh_text.setVisibility(View.VISIBLE);
                    }
                }
                // A click hides the text and posts a bus event carrying the channel id this
                // adapter was last given.
                viewHolder.refresh_text.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alreadyViewHold.refresh_text.setVisibility(View.GONE);
                        BusEvent busEvent = new BusEvent(268435714);
                        busEvent.setData(channelId);
                        ToutiaoApplication.bus.post(busEvent);
                    }
                });
            }
            // In edit mode the delete label shows on every row that has one.
            if (viewHolder.delete_tv != null) {
                if (isEditMode) {
                    viewHolder.delete_tv.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.delete_tv.setVisibility(View.GONE);
                }
                // The listener is rebuilt on each bind so that it captures this row's current item
                // and position, not those of an item the view showed before.
                viewHolder.delete_tv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BusEvent busEvent = new BusEvent(268435712);
                        Bundle bundle = new Bundle();
                        // The bundle carries the item's id, type and list position so the receiver
                        // of the bus event can find and remove the row.
                        bundle.putLong("itemId", response.getItemId());
                        bundle.putInt("itemType", response.getItemType());
                        bundle.putInt("position", position);
                        busEvent.setData(bundle);
                        ToutiaoApplication.bus.post(busEvent);
                    }
                });
            }
            // The normal colour is set before the read check, because a recycled row may still be
            // grey from a read item it showed before.
            viewHolder.content.setTextColor(normal);
            if (isAlRead(response.getItemId())) {
                viewHolder.content.setTextColor(alReadeColor);
            }
            if (TYPE == SINGLE_PIC) {
                final XXTT_SinglePicModel singlePic = response.getSinglePic();
                viewHolder.content.setText(singlePic.getTitle());

                // The SINGLE_PIC layout must declare img_1 as a ScaleScreenImageView, otherwise
                // this cast throws. The view is given the picture model before loading.
                ScaleScreenImageView i = (ScaleScreenImageView) viewHolder.img1;
                i.setSaveHeightBean(singlePic);
                // The old bitmap is cleared so a recycled row does not show the previous picture
                // while the new one loads.
                viewHolder.img1.setImageBitmap(null);
                ImageLoaderUtil.showPic(viewHolder.img1, singlePic.getContent(), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                        Log.e(TAG, "onLoadingStarted");
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        // If the image loader fails, a second loader is tried with the same
                        // address on the same view. The other callbacks only log.
                        NormalLoadPictrue normalLoadPictrue = new NormalLoadPictrue();
                        normalLoadPictrue.getPicture(imageUri, (ImageView) view);
                        Log.e(TAG, "onLoadingFailed");
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        Log.e(TAG, "onLoadingComplete");
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        Log.e(TAG, "onLoadingCancelled");
                    }
                });

                viewHolder.comment_number.setText(String.valueOf(response.getCommentCount()));
                //快来评论ll
                viewHolder.comment_ll.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The last argument here is true, while the whole-row click below passes
                        // false for the same item.
                        ActivityJumper.intoSexBeautyActivityl(context, response.getItemId(), response.getItemType(), true);
                        XXTT_ItemArticleModel.setItemSyncData(response, alreadyViewHold);
                    }
                });
                //图片click
                viewHolder.img1.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only this item's one picture is passed to the browser, starting at index
                        // 0.
                        ActivityJumper.intoImageBrowserActivity(context, new String[]{singlePic.getContent()}, 0);
                    }
                });

                viewHolder.zan.SetTextSize(10);
                // Both praise views are given the picture's id, their own count for this item, and
                // the constant 7.
                viewHolder.zan.SetFeedId(singlePic.getId(), response.getZan(), 7);
                // Each praise view's selected state comes from the item's flag. That same flag
                // decides the SetNOclick value given to the opposite view: true when this item's
                // flag is false, and false when it is true.
                if (response.isZan()) {
                    viewHolder.cai.SetNOclick(false);
                    viewHolder.zan.SetSelecte(true);
                } else {
                    viewHolder.cai.SetNOclick(true);
                    viewHolder.zan.SetSelecte(false);
                }
                // The holder is kept in a final variable so each callback can reach the opposite
                // praise view.
                final ViewHolder holder1 = viewHolder;
                viewHolder.zan.setOnPraisCheckedListener(new PraiseView.OnPraisCheckedListener() {

                    @Override
                    public void onPraisChecked() {

                    }

                    @Override
                    public void onParisNoChecked() {
                        // When the zan callback fires, the cai view is set with SetNOclick(false)
                        // and the item records isZan. A later rebind of this row then reads the
                        // same state back.
                        holder1.cai.SetNOclick(false);
                        response.setIsZan(true);
                    }
                });

                // Cai mirrors the zan binding above, with the two roles swapped.
                viewHolder.cai.SetTextSize(10);
                viewHolder.cai.SetFeedId(singlePic.getId(), response.getCai(), 7);
                if (response.isCai()) {
                    viewHolder.zan.SetNOclick(false);
                    viewHolder.cai.SetSelecte(true);
                } else {
                    viewHolder.zan.SetNOclick(true);
                    viewHolder.cai.SetSelecte(false);
                }
                viewHolder.cai.setOnPraisCheckedListener(new PraiseView.OnPraisCheckedListener() {

                    @Override
                    public void onPraisChecked() {

                    }

                    @Override
                    public void onParisNoChecked() {
                        holder1.zan.SetNOclick(false);
                        response.setIsCai(true);
                    }
                });
                // Sharing uses the item's single-picture data; see shareArticle.
                viewHolder.share.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareArticle(response);
                    }
                });
                // CollectUtil binds the collect button and its container to this item.
                CollectUtil.initCollect(viewHolder.collect, viewHolder.rl_collect_ib, response);
                convertView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opening the row also syncs the item with this holder and marks it read.
                        // marking it read greys the title at once and saves the id.
                        ActivityJumper.intoSexBeautyActivityl(context, response.getItemId(), response.getItemType(), false);
                        XXTT_ItemArticleModel.setItemSyncData(response, alreadyViewHold);
                        saveAlRead(alreadyViewHold, response.getItemId());
                    }
                });
            } else if (TYPE == CHANNEL) {
                // Channel rows show only the topic title, with surrounding spaces trimmed by
                // trim().
                viewHolder.content.setText(response.getTopic().getTitle().trim());
                final ViewHolder alReadViewHold = viewHolder;
                convertView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // The context is cast to Activity here, so a channel row only works when
                        // the adapter was built with an Activity.
                        ActivityJumper.intoXXTT_SUBchannelActivity((Activity) context, response.getTopic().getId(), response.getTopic().getParentId(),
                                response.getTopic().getTitle());
                        saveAlRead(alReadViewHold, response.getItemId());
                    }
                });
            } else if (TYPE == TOPIC) {
                // The image is hidden again on each bind. This matters because TOPIC shares the
                // big-image layout with BIG_ONE_IMG.
                viewHolder.img1.setVisibility(View.GONE);
                viewHolder.content.setText(response.getTopic().getTitle().trim());
                convertView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        ActivityJumper.intoArticleDetail(context, response.getItemId(), response.getItemType());
                        saveAlRead(alreadyViewHold, response.getItemId());
                        XXTT_ItemArticleModel.setItemSyncData(response, alreadyViewHold);
                    }
                });
            } else {
                viewHolder.content.setText(response.getArticle().getTitle().trim());
                // This runs after the plain setText. When the search text appears in the title,
                // the title is replaced by a copy that has the match coloured red.
                setSearchRedTitle(viewHolder.content, response.getArticle().getTitle().trim());

                convertView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        ActivityJumper.intoArticleDetail(context, response.getItemId(), response.getItemType());
                        saveAlRead(alreadyViewHold, response.getItemId());
                        XXTT_ItemArticleModel.setItemSyncData(response, alreadyViewHold);
                    }
                });
                // The remaining layouts all bind an article. The cases differ in which pictures
                // and which meta views they fill.
                switch (TYPE) {
                    case ONE_IMG:
                        this.convertView = convertView;
                        // The old bitmap is cleared first. If the article has no pictures, the row
                        // then keeps an empty thumbnail.
                        viewHolder.img1.setImageBitmap(null);
                        if (response.getArticle().getPictures() != null && response.getArticle().getPictures().size() > 0) {
                            ImageLoaderUtil.showPic(viewHolder.img1, response.getArticle().getPictures().get(0));
                        }
                        // A new tag view is built for every bind. It holds the time, source, icon,
                        // comment count and unlike reasons for this item.
                        final AbcArticleListviewItemTag Itemtag = new AbcArticleListviewItemTag(
                                context, channelId, position, response.getItemId(), response.getItemType(), response.getRcUnlikes()
                        );
                        String time = TimeUtil.convertTime(response.getRefreshTime());
                        Itemtag.UpdateData(time,
                                response.getArticle().getSourceIcon(),
                                response.getArticle().getSource(),
                                response.getArticle().getCommentCount(), false, response.getLine());
                        // On the collection screen, the tag's delete control is hidden.
                        if (isCollectActivity) {
                            Itemtag.setDeleitemGONE();
                        }
                        MyLog.e("width", "-----" + (AppUtils.getPhoneWidth(context) - DipToPx.dip2px(54 + 112))
                                + "----" + response.getTitle() + "-----" + response.getLine());
                        if (response.getLine() >= 3) {
                            viewHolder.relaTHREE.setVisibility(View.VISIBLE);
                            viewHolder.relaONETWO.setVisibility(View.GONE);
                            // The container is emptied first, so the child count check that
                            // follows is always zero. The container then holds only the tag built
                            // for this bind, not one left from an earlier item.
                            viewHolder.relaTHREE.removeAllViews();
                            if (viewHolder.relaTHREE.getChildCount() == 0)
                                viewHolder.relaTHREE.addView(Itemtag);
                        } else if (response.getLine() < 3) {
                            viewHolder.relaTHREE.setVisibility(View.GONE);
                            viewHolder.relaONETWO.removeAllViews();
                            viewHolder.relaONETWO.setVisibility(View.VISIBLE);
                            if (viewHolder.relaONETWO.getChildCount() == 0)
                                viewHolder.relaONETWO.addView(Itemtag);
                        }
                        break;
                    case THREE_IMG:
                        viewHolder.source.setText(response.getArticle().getSource());
                        // The time label shows the item's refresh time after TimeUtil.convertTime
                        // formats it.
                        setTime(viewHolder.time_b, response);
                        viewHolder.comment_number.setVisibility(View.VISIBLE);
                        // The comment label is hidden when the count is 0. Otherwise it reads the
                        // count followed by "评论", for example "12评论".
                        if (response.getArticle().getCommentCount() == 0) {
                            viewHolder.comment_number.setVisibility(View.GONE);
                        }
                        viewHolder.comment_number.setText(response.getArticle().getCommentCount() + "评论");
                        // The avatar is hidden when the article has no source icon.
                        hideIvAvatar(response.getArticle().getSourceIcon(), viewHolder.avatar);
                        viewHolder.displaytag.setVisibility(View.GONE);
                        // On the collection screen the shield icon is hidden, but the shield
                        // listener below is still attached.
                        if (isCollectActivity) {
                            viewHolder.dele_item.setVisibility(View.GONE);
                        }
                        // A new ShieldListener is attached at each bind, so it always refers to
                        // this row's position and item.
                        setShieldListener(position, viewHolder.dele_item, response.getItemId(), response.getItemType(), response.getRcUnlikes());
                        // All three images are cleared before loading. An article with fewer than
                        // three pictures leaves the extra slots empty instead of showing pictures
                        // from a recycled row.
                        viewHolder.img1.setImageBitmap(null);
                        viewHolder.img2.setImageBitmap(null);
                        viewHolder.img3.setImageBitmap(null);
                        // Each slot loads only if the list is long enough for its index. For
                        // example, two pictures fill img1 and img2 and leave img3 empty.
                        if (response.getArticle().getPictures() != null && response.getArticle().getPictures().size() > 0) {
                            ImageLoaderUtil.showPic(viewHolder.img1, response.getArticle().getPictures().get(0));

                        }
                        if (response.getArticle().getPictures() != null && response.getArticle().getPictures().size() > 1) {
                            ImageLoaderUtil.showPic(viewHolder.img2, response.getArticle().getPictures().get(1));
                        }
                        if (response.getArticle().getPictures() != null && response.getArticle().getPictures().size() > 2) {
                            ImageLoaderUtil.showPic(viewHolder.img3, response.getArticle().getPictures().get(2));
                        }
                        break;
                    case BIG_ONE_IMG:
                        viewHolder.source.setText(response.getArticle().getSource());
                        setTime(viewHolder.time_b, response);
                        viewHolder.comment_number.setVisibility(View.VISIBLE);
                        if (response.getArticle().getCommentCount() == 0) {
                            viewHolder.comment_number.setVisibility(View.GONE);
                        }
                        viewHolder.comment_number.setText(response.getArticle().getCommentCount() + "评论");
                        hideIvAvatar(response.getArticle().getSourceIcon(), viewHolder.avatar);
                        viewHolder.displaytag.setVisibility(View.GONE);
                        if (isCollectActivity) {
                            viewHolder.dele_item.setVisibility(View.GONE);
                        }
                        setShieldListener(position, viewHolder.dele_item, response.getItemId(), response.getItemType(), response.getRcUnlikes());
                        viewHolder.img1.setImageBitmap(null);
                        if (response.getArticle().getPictures() != null && response.getArticle().getPictures().size() > 0) {
                            ImageLoaderUtil.showPic(viewHolder.img1, response.getArticle().getPictures().get(0));
                        }
                        break;
                    case NO_IMG:
                        // The image is cleared and hidden on each bind, since NO_IMG shares its
                        // layout with BIG_ONE_IMG.
                        viewHolder.img1.setImageBitmap(null);
                        viewHolder.img1.setVisibility(View.GONE);
                        viewHolder.source.setText(response.getArticle().getSource());
                        setTime(viewHolder.time_b, response);
                        viewHolder.comment_number.setVisibility(View.VISIBLE);
                        if (response.getArticle().getCommentCount() == 0) {
                            viewHolder.comment_number.setVisibility(View.GONE);
                        }
                        viewHolder.comment_number.setText(response.getArticle().getCommentCount() + "评论");
                        hideIvAvatar(response.getArticle().getSourceIcon(), viewHolder.avatar);
                        viewHolder.displaytag.setVisibility(View.GONE);
                        if (isCollectActivity) {
                            viewHolder.dele_item.setVisibility(View.GONE);
                        }

                        setShieldListener(position, viewHolder.dele_item, response.getItemId(), response.getItemType(), response.getRcUnlikes());
                        break;
                    default:
                        break;
                }
            }
        }
        return convertView;
    }

/**
 * The old avatar is cleared first. An empty or null address hides the view, and any other address
 * makes it visible and loads the image into it.
 */
private void hideIvAvatar(String url, ImageView avatar) {
    avatar.setImageBitmap(null);
    if(TextUtils.isEmpty(url)) {
        avatar.setVisibility(View.GONE);
    } else {
        avatar.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().displayImage(url,avatar);
    }
}

    public void setIsHome(boolean isHome) {
        this.isHome = isHome;
    }

    /**
     * Changing the channel also replaces the read list with the one cached for that channel. This
     * needs to happen before rows are drawn, or the read colours will belong to the previous
     * channel.
     */
    public void setChannelId(int channelId) {
        this.channelId = channelId;
        initAlReadList();
    }

    /**
     * The new mode only shows when rows are bound again, for example after notifyDataSetChanged.
     */
    public void setEditMode(boolean editMode) {
        isEditMode = editMode;
    }

    public boolean getEditMode() {
        return isEditMode;
    }

    /**
     * When this is true, the shield and delete controls in article rows are hidden at bind time.
     */
    public void setCollect(boolean iscollect) {
        this.isCollectActivity = iscollect;
    }


    public void setListView(ListView listView) {

    }

    /**
     * The view must already have layout params from its layout, because they are changed in place.
     * The size is set to 114 by 75 dp, converted to pixels.
     */
    private void setImageviewWH(View v) {
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        lp.height = DipToPx.dip2px(75);
        lp.width = DipToPx.dip2px(114);
        v.setLayoutParams(lp);
    }

    private void setTime(TextView view, XXTT_ItemArticleModel response) {
        view.setText(TimeUtil.convertTime(response.getRefreshTime()));
    }

    /**
     * Titles of read items use a grey colour. The normal colour below is set before the read check
     * on each bind.
     */
    int alReadeColor = Color.parseColor("#999999");
    int normal = Color.parseColor("#222222");

    /**
     * Nothing happens if the id is already in the list. Otherwise the title greys at once and the
     * whole list is saved as JSON under the channel id as a string key. For example, with channel
     * 12 holding [5], opening item 9 stores "[5,9]" under the key "12".
     */
    private void saveAlRead(ViewHolder alreadyViewHold, Long id) {
        if (!alReadIdList.contains(id)) {
            alreadyViewHold.content.setTextColor(alReadeColor);
            alReadIdList.add(id);
            AppCacheHolder.getAppCacheHolder(context).saveKeyValue(channelId + "", MyGson.gson.toJson(alReadIdList));
        }
    }

    /**
     * This reads the JSON list stored for the current channel. When nothing has been stored,
     * fromJson returns null and an empty list is used instead. The loaded list replaces the shared
     * field.
     */
    private List initAlReadList() {
        String string = AppCacheHolder.getAppCacheHolder(context).getValueForKey(channelId + "");
        Type type = new TypeToken<ArrayList<Long>>() {
        }.getType();
        List<Long> alReadList = MyGson.gson.fromJson(string, type);
        if (alReadList == null) {
            alReadList = new ArrayList<Long>();
        }
        alReadIdList = alReadList;
        return alReadList;
    }

    /**
     * The check is a linear search of the list, so it costs more as the number of read items
     * grows.
     */
    private boolean isAlRead(Long id) {
        return alReadIdList.contains(id);
    }

    /**
     * Which fields are filled depends on the layout the row was inflated with. The bind code
     * checks for null only on refresh_text and delete_tv.
     */
    public static class ViewHolder {
        TextView source, content, time_b, displaytag, refresh_text;
        CircleImageView avatar;
        ImageView img1;
        ImageView img2;
        ImageView img3;
        public PraiseView zan;
        public PraiseView cai;
        ImageView dele_item, share;
        public ImageButton collect;
        public TextView comment_number;
        TextView delete_tv;
        RelativeLayout rl_collect_ib, relaONETWO, relaTHREE;
        View line;
        ImageView tr_img;
        LinearLayout comment_ll;
    }

    /**
     * These values are both the view types returned by getItemViewType and the article or topic
     * modes it passes through unchanged. They must stay in the range 0 to MAX_COUNT minus 1.
     */
    private static final int NO_IMG = 0;
    private static final int ONE_IMG = 1;
    private static final int BIG_ONE_IMG = 2;
    private static final int THREE_IMG = 3;
    public static final int CHANNEL = 4;
    public static final int TOPIC = 5;
    public static final int SINGLE_PIC = 6;
    public static final int FEED_OPTIMIZE = 7;
    /**
     * This count covers the eight view types, 0 to 7.
     */
    private static final int MAX_COUNT = 8;

    /**
     * Each call attaches a new listener to the icon. It carries the channel, the row position, the
     * item and its unlike reasons.
     */
    private void setShieldListener(int showPost, final ImageView image, long itemId, int dataType, ArrayList<XXTT_UnlikeModel> alNoLikeList) {
        ShieldListener shieldListener = new ShieldListener(context, channelId, showPost, image, itemId, dataType, alNoLikeList);
        image.setOnClickListener(shieldListener);
    }

    /**
     * The search term used to highlight article titles. While it is null, titles are shown
     * unchanged.
     */
    private String searchText;

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    /**
     * Only the first match is coloured, and the match is case-sensitive because contains and
     * indexOf are used. For example, the title "today weather" with the search text "weather"
     * colours characters 6 to 13.
     */
    private void setSearchRedTitle(TextView title, String titleString) {
        if (searchText == null) {
            return;
        }
        if (titleString == null) {
            return;
        }
        // When the title does not contain the search text, the plain title set earlier stays as it
        // is.
        if (titleString.contains(searchText)) {
            int searchStartIndex = titleString.indexOf(searchText);
            SpannableStringBuilder style = new SpannableStringBuilder(titleString);
            ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
            style.setSpan(redSpan, searchStartIndex, searchStartIndex + searchText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            title.setText(style);
        }
    }

    /**
     * The context is cast to Activity, so sharing needs an adapter built with an Activity. The
     * item must have a single picture.
     */
    private void shareArticle(final XXTT_ItemArticleModel response) {
        WebViewShatPresenter presenter = new WebViewShatPresenter((Activity) context);
        presenter.hintFontSet();
        String logo = "";
        XXTT_SinglePicModel singlePicModel = response.getSinglePic();
        // A blank picture address falls back to the app logo as the share image. Otherwise the
        // picture itself is used.
        if (StringUtils.isBlank(singlePicModel.getContent())) {
            logo = ConstantsMJ.APP_LOGO;
        } else {
            logo = singlePicModel.getContent();
        }
        // The abstract string is used both as the share text and as the title when the picture has
        // an empty title.
        String abcs = StringFormatUtils.getsAgeFormatToxxtt(R.string.artile_abstract);
        String title = singlePicModel.getTitle();
        if (TextUtils.isEmpty(title)) {
            title = abcs;
        }
        ShareUtile.ShareInfoBean shareInfoBean = new ShareUtile.ShareInfoBean();
        // The share link is the single-picture share base address with the picture's item id
        // appended.
        shareInfoBean.setTitle(title).setURL(Constants.SINGKLE_PIC_SHARE + singlePicModel.getItemId()).setShareText(abcs).setImageUrl(logo);
        presenter.setShareInfo(shareInfoBean);
        presenter.showPopView();
    }


}
