/*
 * Supplies up to six image tiles to an AdapterView. The constructor copies the given block models
 * and builds one shared set of DisplayImageOptions, which shows ic_nophoto while an image loads
 * and when it fails. For each position, getView loads the block's thumbnail into a recycled view
 * and sets padding and a divider by whether the position is odd or even. On click, it records
 * statistics and passes the block's url to BJActionUtil.
 */
package com.dralania.student.fragment.index;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.adhoc.adhocsdk.AdhocTracker;
import com.dralania.student.BJActionUtil;
import com.dralania.student.R;
import com.dralania.student.model.IndexBlockItemModel;
import com.dralania.student.util.DipToPx;
import com.dralania.student.util.ImageUtil;
import com.dralania.student.util.UmengAgent;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class IndexActionBAdapter extends BaseAdapter{

    /**
     * Private copy of the models. A null or empty argument leaves it empty, so getCount returns 0
     * instead of failing.
     */
    private List<IndexBlockItemModel> blockList = new ArrayList<>();

    private Context context;
    private DisplayImageOptions options;
    private ImageLoader imageLoader ;
    private static final int ITEM_VIEW = 0;
    public IndexActionBAdapter(Context context , List<IndexBlockItemModel> showList){
        this.context = context ;
        if(showList != null && showList.size() > 0){
            this.blockList.addAll(showList);
        }

        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(R.drawable.ic_nophoto)
                .showImageOnFail(R.drawable.ic_nophoto)
                .considerExifParams(true)
                .build();
    }


    @Override
    public int getCount() {
        // At most six tiles are shown: nine models give 6, four models give 4.
        return blockList.size() <= 6 ? blockList.size() : 6;
    }

    @Override
    public Object getItem(int position) {
        return blockList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null ;
        // Holder pattern: a view is inflated and its children are looked up only once, then cached
        // in the tag. Recycled views reuse the cached children.
        if(convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context , R.layout.item_index_action_b , null);
            holder.img = (ImageView)convertView.findViewById(R.id.item_index_action_b_img);
            holder.line = convertView.findViewById(R.id.item_index_action_b_line);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
        // The requested size keeps a 7:3 ratio on a 60dp height. Division runs before
        // multiplication, so if 60dp is 180px the width is 180 / 3 * 7 = 420 and the height is
        // 180.
        imageLoader.displayImage(ImageUtil.handleImageUrl(blockList.get(position).thumb ,  DipToPx.dip2px(context , 60) / 3 * 7 , DipToPx.dip2px(context , 60)),holder.img,options);
        // Odd positions get the wider 20dp padding on the right and hide the divider. Even
        // positions get it on the left and show the divider. Both branches set every value because
        // a recycled view keeps its last padding and visibility.
        if(position % 2 != 0){
            holder.img.setPadding(DipToPx.dip2px(context, 10), DipToPx.dip2px(context, 10), DipToPx.dip2px(context, 20), DipToPx.dip2px(context, 10));
            holder.line.setVisibility(View.GONE);
        }else{
            holder.img.setPadding(DipToPx.dip2px(context, 20), DipToPx.dip2px(context, 10), DipToPx.dip2px(context, 10), DipToPx.dip2px(context, 10));
            holder.line.setVisibility(View.VISIBLE);
        }
        // A new listener is bound on every call so the captured position matches the tile now
        // shown. The event label is 1-based, so position 0 sends "1".
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdhocTracker.incrementStat(context, "card_theme", 1);
                UmengAgent.onEvent(context, "ApageIndex_Speciall", String.valueOf(position+1));
                if(blockList != null && blockList.size() > 0){
                    BJActionUtil.sendToTarget(context , blockList.get(position).url);
                }
            }
        });

        return convertView;
    }

    private static class ViewHolder{
        private ImageView img ;
        private View line;
    }
}
