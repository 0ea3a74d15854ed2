/*
 * A grid of recommended search queries, built from a list of SearchTopChannelMoel items. The
 * constructor copies the items into its own list and sets an adapter on the grid that onCreate
 * inflated. Tapping a cell logs a click event with HubbleStatisticsSDK. It then opens the item's
 * url through BJActionUtil, or, if the url is empty, posts the query text on the default EventBus
 * so another component can run the search.
 */
package com.dralania.student.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.dralania.student.BJActionUtil;
import com.dralania.student.BaseView;
import com.dralania.student.R;
import com.dralania.student.common.Constants;
import com.dralania.student.model.SearchTopChannelMoel;
import com.dralania.student.myevent.MyEventBusType;
import com.dralania.student.util.ListUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchRecommendView extends BaseView{
    private MyGridView gridView;
    private List<SearchTopChannelMoel> list;
    /**
     * Passed to each click statistics event as the search type.
     */
    private String SEARCH_TYPE;
    
    public SearchRecommendView(Context context,AttributeSet attrs){
        super(context,attrs);
    }
    
    public SearchRecommendView(Context context,List<SearchTopChannelMoel> channelMoels,String SEARCH_TYPE) {
        super(context);
        this.SEARCH_TYPE = SEARCH_TYPE;
        // Relies on gridView already being set, since setData calls setAdapter on it.
        setData(channelMoels);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        setContentView(R.layout.item_search_recommend_query);
        gridView = (MyGridView)findViewById(R.id.item_search_recommend_query_mygridview);
        
    }
    
    private void setData(List<SearchTopChannelMoel> channelMoels){
        // A new list is created when ListUtils.isEmpty reports the current one empty; after that
        // it is cleared and refilled, so repeated calls replace the data.
        if(ListUtils.isEmpty(list)){
            list = new ArrayList<SearchTopChannelMoel>();
        }
        list.clear();
        list.addAll(channelMoels);
        
        // A fresh adapter is set each time the data changes, rather than notifying an existing
        // one.
        gridView.setAdapter(new MyAdapter());
        
    }
    private class MyAdapter extends BaseAdapter{
        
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
           ViewHolder viewHolder;
            // Recycled cells reuse the holder stored in their tag, which avoids repeated
            // findViewById lookups.
            if(convertView == null){
                convertView = View.inflate(getContext(), R.layout.item_search_recommend_view, null);
                viewHolder = new ViewHolder();
                viewHolder.info = (TextView)convertView.findViewById(R.id.item_search_recommend_view_txt);
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder)convertView.getTag();
            }
            final String name = list.get(position).query;
            final String url = list.get(position).url;
            viewHolder.info.setText(name);
            // The listener is replaced on every bind, so a recycled cell always acts on the row it
            // now shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    HashMap<String,String> param = new HashMap<String,String>();
                    param.put("guess", name);
                    HubbleStatisticsSDK.onEvent(getContext(), Constants.Hubble_EVENT_TYPE_CLICK, "search_guess",SEARCH_TYPE, param);

                    // A non-empty url opens that target directly; otherwise the query text is sent
                    // as a SEARCH_SELECT_RESEARCH event under the key "SEARCH".
                    if(!TextUtils.isEmpty(url)){
                        BJActionUtil.sendToTarget(getContext(), url);
                    }else{
                        MyEventBusType eventBusType  = new MyEventBusType(MyEventBusType.SEARCH_SELECT_RESEARCH);
                        eventBusType.addParmas("SEARCH", name);
                        EventBus.getDefault().post(eventBusType);
                    }
                    
                }
            });
            return convertView;
        }
        private class ViewHolder{
            private TextView info;
        }
        
    }
}
