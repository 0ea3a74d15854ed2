/*
 * Adapter for the index page's image tiles plus one trailing "more" cell. The constructor copies
 * the caller's models into its own list and builds the image options once. getCount,
 * getItemViewType and getView all split positions the same way: below blockList.size() is an image
 * tile, and the single position after that is the more cell. Each type inflates its own layout and
 * keeps its own holder in the view tag.
 */
package com.dralania.student.fragment.index;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dralania.student.R;
import com.dralania.student.model.IndexBlockItemModel;
import com.dralania.student.util.DipToPx;
import com.dralania.student.util.ImageUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class IndexActionAdapter extends BaseAdapter {

    private static final int ITEM_VIEW = 0;
    private static final int MORE_VIEW = 1;
    
    private Context context;

    /**
     * Never null; a null or empty argument leaves it empty. Adding or removing in the caller's
     * list afterwards does not change it.
     */
    private List<IndexBlockItemModel> blockList = new ArrayList<IndexBlockItemModel>();
    
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    
    public IndexActionAdapter( Context context, List<IndexBlockItemModel> blockList ) {
        this.context = context;
        if ( blockList != null && blockList.size() > 0 ) {
            this.blockList.addAll( blockList );
        }
        
        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
        .cacheInMemory( true ).cacheOnDisk( true )
        .showImageOnLoading( R.drawable.ic_nophoto ).showImageOnFail( R.drawable.ic_nophoto )
        .considerExifParams(true).build();
    }

    @Override
    public int getCount() {
        // The extra slot is the more cell. With 3 models there are 4 positions, and 0 to 2 are
        // tiles and 3 is more; with none there is only the more cell.
        return blockList.size() + 1;
    }

    @Override
    public Object getItem( int position ) {
        return blockList.get( position );
    }

    @Override
    public long getItemId( int position ) {
        return position;
    }
    
    @Override
    public int getViewTypeCount() {
        // With two view types the list recycles tiles and more cells separately, so a convertView
        // always matches its type and the tag cast succeeds.
        return 2;
    }
    
    @Override
    public int getItemViewType( int position ) {
        return ( position < blockList.size() ) ? ITEM_VIEW : MORE_VIEW;
    }

    @Override
    public View getView( int position, View convertView, ViewGroup parent ) {
        int type = getItemViewType( position );
        switch ( type ) {
            case ITEM_VIEW:

                ViewHolder holder;
                
                if ( convertView == null ) {
                    holder = new ViewHolder();
                    View ItemView = View.inflate(context, R.layout.view_index_action_item, null);
                    holder.img = (ImageView) ItemView.findViewById(R.id.view_index_action_item_img);
                    ItemView.setTag(holder);
                    convertView = ItemView;
                }
                else {
                    holder = (ViewHolder) convertView.getTag();
                }
                // Runs on every call, including recycled views, so a reused tile always gets this
                // position's icon. The URL is sized to 140 by 178 dp in pixels.
                imageLoader.displayImage( ImageUtil.handleImageUrl(blockList.get( position ).icon, DipToPx.dip2px(context, 140),DipToPx.dip2px(context, 178)), holder.img, options);
                
                break;

            // The more cell has no per-position content, so it is returned as inflated.
            case MORE_VIEW:
                
                MoreHolder moreHolder;
                
                if ( convertView == null ) {
                    View MoreView = View.inflate(context, R.layout.view_index_action_more, null);
                    moreHolder = new MoreHolder();
                    moreHolder.container = (LinearLayout) MoreView.findViewById(R.id.view_index_action_more_container);
                    MoreView.setTag(moreHolder);
                    convertView = MoreView;
                }
                else {
                    moreHolder = (MoreHolder) convertView.getTag();
                }
                
                break;
            default:
                break;
        }
        return convertView;
    }
    
    private static class ViewHolder {
        private ImageView img;
    }
    
    private static class MoreHolder {
        private LinearLayout container;
    }

}
