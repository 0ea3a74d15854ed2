/*
 * Shows a video course's lesson list, either flat or grouped into chapters, with a total lesson
 * count. `setCategoryData` or the constructor looks up the views, then calls `setData`.
 * `updateData` repeats `setData` only after that lookup has happened. `setData` fills `listData`
 * from flat items or by flattening chapters, then shows a plain list or an expandable list. Each
 * time it builds a new adapter, which the two getters return.
 */
package com.dralania.student.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.dralania.student.BaseView;
import com.dralania.student.R;
import com.dralania.student.adapter.VideoCourseCatelogAdapter;
import com.dralania.student.adapter.VideoCourseDetailCatelogAdapter;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.VideoCourseDetailItemModel;
import com.dralania.student.model.VideoCourseDetailModel;
import com.dralania.student.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoCourseDetailCatelogView extends BaseView
{

    private TextView classNum;
    private ListView listView;
    private ExpandableListView expandableListView;
    /**
     * Set by `initView`; `updateData` ignores calls until it is true.
     */
    private boolean isInitView;
    /**
     * Every lesson in display order. In chapter mode it is the concatenation of all chapters'
     * items and gives the lesson count.
     */
    private List<VideoCourseDetailItemModel> listData;
    private boolean isChapter;
    private Context context;
    /**
     * Chapter titles and their item lists, kept index-aligned: `groupList.get(i)` heads
     * `lists.get(i)`.
     */
    private List<String> groupList;
    private List<List<VideoCourseDetailItemModel>> lists;
    private VideoCourseDetailCatelogAdapter adapter;
    private VideoCourseCatelogAdapter catelogAdapter;
    private boolean hasData;

    public VideoCourseDetailCatelogView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public VideoCourseDetailCatelogView(Context context, ResultDataModel dataModel, boolean isBind)
    {
        super(context);
        this.context = context;
        initView();
        setData(dataModel, isBind);
    }

    /**
     * Binds data to a view built through the XML constructor and marks it as holding data.
     */
    public void setCategoryData(Context context, ResultDataModel dataModel, boolean isBind) {
        this.context = context;
        initView();
        setData(dataModel, isBind);
        hasData = true;
    }

    public boolean isHasData() {
        return hasData;
    }

    public void updateData(ResultDataModel dataModel, boolean isBind) {
        if (isInitView)
            setData(dataModel, isBind);
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        setContentView(R.layout.view_video_course_detail_catelog);
    }

    private void initView()
    {
        isInitView = true;
        listView = (ListView) findViewById(R.id.view_video_course_detail_catelog_listview);
        classNum = (TextView) findViewById(R.id.view_video_course_detail_catelog_classnum);
        expandableListView = (ExpandableListView) findViewById(R.id.view_video_course_detail_catelog_expandablelist);

    }

    /**
     * Acts only when the course info is marked available. Flat `video_items` are used in
     * preference to chapters. If both lists are empty, `listData` ends up empty and the views and
     * adapters keep their earlier state.
     */
    private void setData(ResultDataModel dataModel, boolean isBind)
    {
        if (dataModel != null && dataModel.video_course_info.available)
        {
            if (listData == null) {
                listData = new ArrayList<VideoCourseDetailItemModel>();
            }
            listData.clear();
            if (!ListUtils.isEmpty(dataModel.video_course_info.video_items))
            {
                isChapter = false;

                //没有结构视频课程信息
                listData.addAll(dataModel.video_course_info.video_items);

            }
            else if (!ListUtils.isEmpty(dataModel.video_course_info.video_items_chapter))
            {
                //有章结构的视频课程信息

                if (groupList == null) {
                    groupList = new ArrayList<String>();
                }
                groupList.clear();
                if (lists == null) {
                    lists = new ArrayList<List<VideoCourseDetailItemModel>>();
                }
                lists.clear();

                isChapter = true;
                // Each chapter adds a title such as "第2章  Intro" for index 2, its item list as a
                // group, and its items to the flat list. For example, two chapters with 3 and 4
                // items give a count of 7.
                for (VideoCourseDetailModel videoCourseDetailModel : dataModel.video_course_info.video_items_chapter)
                {
                    groupList.add("第" + videoCourseDetailModel.index + "章  " + videoCourseDetailModel.title);
                    lists.add(videoCourseDetailModel.item_list);
                    listData.addAll(videoCourseDetailModel.item_list);

                }

            }

            if (listData != null && listData.size() >= 1)
            {
                classNum.setText("共" + listData.size() + "节课");
                if (!isChapter)
                {

                    listView.setVisibility(View.VISIBLE);
                    expandableListView.setVisibility(View.GONE);
                    // A new adapter is created on every call rather than updating the existing
                    // one. The value of `isBind` is passed to the adapter.
                    adapter = new VideoCourseDetailCatelogAdapter(context, listData, isBind);
                    listView.setAdapter(adapter);
                }
                else
                {

                    listView.setVisibility(View.GONE);
                    expandableListView.setVisibility(View.VISIBLE);
                    // The chapter adapter gets the groups and titles plus the flat list, so it can
                    // work with both views of the same items.
                    catelogAdapter = new VideoCourseCatelogAdapter(context, lists, groupList, listData, isBind);
                    expandableListView.setAdapter(catelogAdapter);
                    //默认展开第一章
                    expandableListView.expandGroup(0);
                }

            }
        }

    }

    /**
     * Null until flat data has been shown; after a switch to chapter mode it still returns the
     * last flat adapter.
     */
    public VideoCourseDetailCatelogAdapter getVideoCourseDetailCatelogAdapter() {
        return adapter;
    }

    public VideoCourseCatelogAdapter getChapterCatelogAdapter() {
        return catelogAdapter;
    }
}
