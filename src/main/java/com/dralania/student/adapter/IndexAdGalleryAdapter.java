/*
 * Feeds a gallery of banner images built from BannerModel entries, and repeats them endlessly once
 * there are two or more. Each lookup by position takes the position modulo the list size, so the
 * very large count from getCount maps back onto the real entries. getView loads the banner
 * thumbnail sized to the screen width. It then attaches a click handler, chosen by banner type,
 * that opens a web page or a teacher page. Clicks do nothing while they are turned off through
 * setItemClickable.
 */
package com.dralania.student.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dralania.student.R;
import com.dralania.student.UmengAgent;
import com.dralania.student.activity.TeacherInfoActivityV2;
import com.dralania.student.model.BannerModel;
import com.dralania.student.util.DisplayUtils;
import com.dralania.student.util.ImageUtil;
import com.dralania.student.webview.MyWebViewActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class IndexAdGalleryAdapter extends BaseAdapter {

    protected Context mContext;
    protected List<BannerModel> mList;
    /**
     * Checked when a click happens, not when a row is bound, so setItemClickable also affects rows
     * already on screen.
     */
    protected boolean isClickAble = true;
    protected ImageLoader imageLoader;
    protected DisplayImageOptions options;

    public IndexAdGalleryAdapter(Context context, List<BannerModel> list){
        mContext = context;
        mList = list;
        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();

    }
    @Override
    public int getCount() {
        //数据至少两条时启用无限滑动，count取Integer.MAX_VALUE；
        //否则返回实际条数，不进行无限滑动。
        if(mList.size() < 2)
            return mList.size();
        else
            return Integer.MAX_VALUE;
    }

    /**
     * Empties, in place, the same list object that was passed to the constructor. getCount then
     * returns 0.
     */
    public void clearAdapter(){
    	if(null != mList){
    		mList.clear();
    		notifyDataSetChanged();
    	}
    }
    /**
     * getItem, getUrl and getName need a non-empty list, since position % 0 throws
     * ArithmeticException. With 3 banners, position 7 gives 7 % 3 = 1, which is the second banner.
     */
    @Override
    public Object getItem(int position) {

        return mList.get(position % mList.size());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public String getUrl(int position){
        return mList.get(position % mList.size()).webUrl;
    }

    public String getName(int position){
        return mList.get(position % mList.size()).name;
    }

    public void setItemClickable(boolean flag){
        isClickAble = flag;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View statusView;

        if(convertView != null){
            statusView = convertView;
        }else
            statusView = LayoutInflater.from(mContext).inflate(R.layout.item_index_ad_gallery, null);

        // This adapter has no ViewHolder, so the image view is looked up again on every bind.
        ImageView ad = (ImageView) statusView.findViewById(R.id.item_index_ad_gallery_img_ad);

        // With an empty list, a recycled view keeps its old image and listener.
        if(mList.size() > 0){

            // The height is screen width / 16 * 6 in integer math. A width of 1080 pixels gives
            // 1080 / 16 = 67, then 402 pixels, slightly under 6/16 of the width.
            imageLoader.displayImage(ImageUtil.handleImageUrl(mList.get(position % mList.size()).android_thumb, DisplayUtils.getScreenWidthPixels(mContext), DisplayUtils.getScreenWidthPixels(mContext)/16*6), ad, options);

            // Type "1" opens the web page with URL and NAME extras. Any other non-null type opens
            // the teacher page with the teacher number from the banner's data. A null type falls
            // back to the web page.
            if(mList.get(position % mList.size()).type != null){
                if(mList.get(position % mList.size()).type.equals("1")){
                    ad.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v){

                            // The entry is looked up again when clicked, so a list changed after
                            // binding decides what opens.
                            if(isClickAble){
                                UmengAgent.onEvent(mContext, "pageIndexBanner");
                                Intent intent = new Intent(mContext, MyWebViewActivity.class);
                                intent.putExtra("URL", mList.get(position % mList.size()).webUrl);
                                intent.putExtra("NAME", mList.get(position % mList.size()).name);
                                mContext.startActivity(intent);
                            }
                        }
                    });
                }
                else{
                    ad.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(isClickAble){
                                UmengAgent.onEvent(mContext, "pageIndexBanner");
                                Intent intent = new Intent(mContext, TeacherInfoActivityV2.class);
                                intent.putExtra("user_id", mList.get(position % mList.size()).data.getTeacher_number());
                                mContext.startActivity(intent);
                            }
                        }
                    });
                }
            }else{
                ad.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(isClickAble){
                            UmengAgent.onEvent(mContext, "pageIndexBanner");
                            Intent intent = new Intent(mContext, MyWebViewActivity.class);
                            intent.putExtra("URL", mList.get(position % mList.size()).webUrl);
                            intent.putExtra("NAME", mList.get(position % mList.size()).name);
                            mContext.startActivity(intent);
                        }
                    }
                });
            }
        }

        return statusView;
    }
}
