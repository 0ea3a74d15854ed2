/*
 * Lists the stored search history and hands a tapped entry to the registered onItemClick. initView
 * reads the history once, on creation, through AppCacheHolder. If the history exists, it fills a
 * SearchHistoryAdapter and shows a clear button; that button clears the shown list and the stored
 * history. If the history is null, only the clear button is hidden and no adapter is set.
 */
package com.dralania.student.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.dralania.student.BaseView;
import com.dralania.student.R;
import com.dralania.student.search.SearchHistoryAdapter;
import com.dralania.student.util.AppCacheHolder;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryView extends BaseView {

    private SearchHistoryAdapter adapter;
    private ListView listView;
    private Button btnClear;
    private List<String> list;
    /**
     * Must be set through setListener before any row is tapped; the row click calls it without a
     * null check.
     */
    private onItemClick itemClick;
    
    public SearchHistoryView(Context context) {
        super(context);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        
        setContentView(R.layout.activity_search_history);
        initView();
    }
    
    private void initView(){
        listView = (ListView)findViewById(R.id.activity_search_history_listView);
        btnClear = (Button)findViewById(R.id.activity_search_history_btn_clear);
        list = new ArrayList<String>();
        initListViewData(); 
    }
    
    // 初始化ListView
    private void initListViewData() {
        // 从appCahche中得到缓存
        list = AppCacheHolder.getAppCacheHolder(getContext()).readSearchHistory("search_history");
        if(list != null){
            adapter = new SearchHistoryAdapter(getContext());
            adapter.clearList();
            adapter.addDataList(list);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Row positions are matched to list entries in reverse. Example: with 5
                    // entries, position 0 gives index 4 and position 1 gives index 3.
                    itemClick.historyItemClick(list.get(list.size() - 1 - position));
                }
            });
            btnClear.setVisibility(View.VISIBLE);
            btnClear.setOnClickListener(new View.OnClickListener() {
    
                @Override
                public void onClick(View v) {
                    // Empties the list, refreshes the adapter, clears the stored history, and then
                    // hides the button.
                    list.clear();
                    adapter.notifyDataSetChanged();
                    AppCacheHolder.getAppCacheHolder(getContext()).clearSearchHistory();
                    btnClear.setVisibility(View.GONE);
                    
                }
            });
        }else{
            btnClear.setVisibility(View.GONE);
        }
        
    }
    
    public static interface onItemClick{
        void historyItemClick(String url);
    }
    
    public void setListener(onItemClick itemClick){
        this.itemClick = itemClick;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestory() {
        super.onDestory();
    }

}
