/*
 * Shows a ranked list of hot video courses in a ListView and switches between the list, an
 * empty-data panel and a no-network panel. Given a type, the view requests the rank through
 * StudentAppApi.getVideoRank. A success response goes through initData, which picks the visible
 * panel and either creates the HotVideoCourseAdapter or appends to it. A network failure shows the
 * no-network panel, whose retry repeats the request. Given a ready list instead, the view attaches
 * a RecommendAdapter directly and makes no request.
 */
package com.dralania.student.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dralania.student.BaseView;
import com.dralania.student.R;
import com.dralania.student.adapter.HotVideoCourseAdapter;
import com.dralania.student.adapter.RecommendAdapter;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.StudentAppApi;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.model.SearchCourseModel;
import com.dralania.student.util.UserHolderUtil;

import java.util.ArrayList;
import java.util.List;

public class HotVideoCourseView extends BaseView {
    /**
     * Rank type sent with the request; 1 is the default and the only value that shows a progress
     * dialog while loading.
     */
    private int                   type        = 1;
    private ListView              listView;
    private HotVideoCourseAdapter adapter;
    private NoNetWorkView         noNetWorkView;
    private ResultModel           model;
    private RelativeLayout        noData;
    private RelativeLayout        noNetContainer;
    private String               tip;
    private List<SearchCourseModel> list = new ArrayList<SearchCourseModel>();

    public HotVideoCourseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * setData needs listView, which onCreate assigns, so onCreate must have run before this call.
     */
    public HotVideoCourseView(Context context, List<SearchCourseModel> list, int type) {
        super(context);
        setData(list, type);
    }

    /**
     * Starts the network request at construction; the result fills the view later through
     * getData's listener.
     */
    public HotVideoCourseView(Context context, int t) {
        super(context);
        type = t;
        setData1(type);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.setContentView(R.layout.view_hot_video_course);
        listView = (ListView) this.findViewById(R.id.view_hot_video_course);
        noData = (RelativeLayout)this.findViewById(R.id.view_hotvideo_nodata_container);
        noNetWorkView = (NoNetWorkView)findViewById(R.id.activity_hotvideo_noNetWorkView);
        noNetContainer = (RelativeLayout)this.findViewById(R.id.activity_hotvideo_noNetContainer);
      // The retry action of the no-network panel reissues the same rank request, including the
      // progress dialog for type 1.
      noNetWorkView.setOnClick(new OnClickListener() {
          
          @Override
          public void onClick(View v) {
              getData();
          }
      });
      noNetWorkView.setOnClick(new OnClickListener() {
          
          @Override
          public void onClick(View v) {
              getData();
          }
      });
      noNetWorkView.setOnClick(new OnClickListener() {
          
          @Override
          public void onClick(View v) {
              getData();
          }
      });
    }

    private void setData(List<SearchCourseModel> list, int type) {
        listView.setAdapter(new RecommendAdapter(getContext(), list, type));

    }
    
    private void setData1(int type) {
        getData();
    }

    private void getData() {
        if (type == 1) {
            showProgressDialog();
        }
        // The type is sent as its decimal string, for example type 2 becomes "2", along with the
        // stored user's auto-auth token.
        StudentAppApi.getVideoRank(getContext(), UserHolderUtil.getUserHolder(getContext()).getAutoAuth(), type + "", new ApiListener() {
            @Override
            public void onSuccess(Object obj, String responseString) {
                dismissProgressDialog();
                model = (ResultModel) obj;
                // An empty list leaves all panels as they are; a missing list shows the
                // empty-data panel through initData.
                if (model.result.hot_video_list == null
                        || model.result.hot_video_list.size() > 0) {
                    listView.setVisibility(View.VISIBLE);
                    initData();
                 }
            }

            @Override
            public void onFailed(int errorCode, String content) {
                dismissProgressDialog();
                // Only error codes -1 and 0 switch to the no-network panel; any other failure just
                // closes the dialog and leaves the panels as they were.
                switch (errorCode) {
                case -1:
                case 0:
                    noNetWork();
                    break;
                }
            }
        });
    }
    
    public void noNetWork(){
        listView.setVisibility(View.GONE);
        noData.setVisibility(View.GONE);
        noNetContainer.setVisibility(View.VISIBLE);
        noNetWorkView.setVisibility(View.VISIBLE);
    }

    /**
     * Chooses exactly one visible panel from the response: the list when hot_video_list has
     * entries, otherwise the empty-data panel.
     */
    protected void initData() {
        ResultDataModel resultData = model.result;
        if (resultData.hot_video_list!=null && resultData.hot_video_list.size() > 0) {
            list=resultData.hot_video_list;
            listView.setVisibility(View.VISIBLE);
            noData.setVisibility(View.GONE);
            noNetContainer.setVisibility(View.GONE);
            noNetWorkView.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.GONE);
            noData.setVisibility(View.VISIBLE);
            noNetContainer.setVisibility(View.GONE);
            noNetWorkView.setVisibility(View.GONE);
        }
        // A null tip keeps the tip from an earlier response, so a new adapter is built with the
        // last non-null tip seen.
        if(resultData.hot_video_tip!=null){
            tip=resultData.hot_video_tip;
        }
        // The first response builds the adapter from the list, type and tip. Later responses, such
        // as after a retry, pass only the new list to addData on the existing adapter.
        if(adapter==null){
            adapter=new HotVideoCourseAdapter(getContext(), list,type,tip);
            listView.setAdapter(adapter);
        }else{
            adapter.addData(list);
        }
    }

}
