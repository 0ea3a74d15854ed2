/*
 * Builds the discovery screen: a ranking list whose header view holds the sign-in, headline,
 * community and Q&A entries and two rows of ranking tabs. onCreateView inflates the header and the
 * body, wires the clicks, then asks for ranking data. Each tab click changes main_type,
 * main_type_select or sub_type and asks again, and the success callback repaints the tabs and
 * feeds the adapter. onResume handles certain sticky EventBus events by resetting the tabs, loads
 * the discovery summary (sign-in state, community dot, headline md5) and sets the message badge
 * from the unread counts.
 */
package com.dralania.student.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baijiahulian.hermes.BJIMManager;
import com.baijiahulian.hermes.exceptions.AuthErrorException;
import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.valravia.social.common.IntentCommonBuilder;
import com.dralania.student.BJActionUtil;
import com.dralania.student.R;
import com.dralania.student.activity.MessageActivity;
import com.dralania.student.adapter.DiscoveryRankAdapter;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.StudentAppApi;
import com.dralania.student.common.Constants;
import com.dralania.student.login.NewLoginActivity;
import com.dralania.student.model.IndexClassifyModel;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.myevent.MyEventBusType;
import com.dralania.student.util.AppCacheHolder;
import com.dralania.student.util.ListUtils;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.view.MyListView;
import com.dralania.student.webview.MyWebViewActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class DiscoveryFragment extends Fragment implements View.OnClickListener {

    /**
     * Inflated once by initHeadView and kept for the fragment's life. Most click targets live in
     * it, not in view.
     */
    private View            headView;
    private LinearLayout rlSignIn;
    private LinearLayout    rlHeadLine;
    private RelativeLayout  rlCommunity;
    private RelativeLayout  rlTitleMsgContainer;
    private LinearLayout    rlQa;
    private MyListView      listView;
    /**
     * Root of fragment_discovery. initFragment finds the title bar, scroll view, list and refresh
     * text in it.
     */
    private View            view;


    private ImageView  imgSign;

    /**
     * txtRankFresh, txtMsgNum and txtMsgDot come from view, and the rest come from headView.
     */
    private TextView txtSellGood, txtSellFree, txtTea, txtOrg, txtToday,
            txtWeek, txtmonth, txtRankFresh, txtSign, txtListTilte, txtMsgNum, txtMsgDot;
    private View lineSellGood, lineSellFree, lineTea, lineOrg, dotCommunity;
    private DiscoveryRankAdapter adapter;

    //通过接口获取的数据实体类
    private ResultModel       model;

    private ScrollView        scrollView;
    /**
     * Ranking category sent to discoverrank. The four main tabs use 7, 6, 5 and 8 in order, and
     * the success handler maps this value to the adapter's mode.
     */
    private int               main_type = 7;
    /**
     * 1-based position of the highlighted main tab. changeStyle compares it with index + 1, so
     * every change to main_type must set it to match.
     */
    private int               main_type_select = 1;
    /**
     * Time tab, 1 day, 2 week and 3 month. It is sent to the API and also used as a 1-based index
     * by changeStyle.
     */
    private int               sub_type = 1;
    /**
     * Filled by initHeadView in on-screen order. changeStyle relies on that order, and
     * mainLineList must be parallel to mainTypeList.
     */
    private List<TextView> mainTypeList = new ArrayList<>();
    private List<TextView> subTypeList = new ArrayList<>();
    private List<View> mainLineList = new ArrayList<>();
    /**
     * Headline md5 from the latest discover answer. It stays null until that call succeeds.
     */
    private String article_md5;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the container's layout params are not applied to the root.
        view = inflater.inflate(R.layout.fragment_discovery, null);
        // Order matters. initFragment adds headView to the list, and registListener uses fields
        // from both views, so either one run earlier would dereference null fields.
        initHeadView();
        initFragment();
        registListener();
        // The first request uses the defaults 7, 1 and 1, so the first main tab and the day tab
        // light up when it answers.
        getRankData();
        return view;
    }
    /**
     * Highlights the selected tabs. For example, main_type_select 3 paints index 2 (the teacher
     * tab) orange and shows its underline, and hides the other three lines. sub_type 2 paints only
     * the week tab orange.
     */
    private void changeStyle(){
        for (int i = 0; i < mainTypeList.size(); i ++){
            if ((i + 1) == main_type_select){
                mainTypeList.get(i).setTextColor(getResources().getColor(R.color.orange_600_n));
                mainLineList.get(i).setVisibility(View.VISIBLE);
            }else {
                mainTypeList.get(i).setTextColor(getResources().getColor(R.color.gray_600_n));
                mainLineList.get(i).setVisibility(View.GONE);
            }
        }
        for (int i = 0; i < subTypeList.size(); i ++){
            if ((i + 1) == sub_type){
                subTypeList.get(i).setTextColor(getResources().getColor(R.color.orange_600_n));
            }else {
                subTypeList.get(i).setTextColor(getResources().getColor(R.color.gray_600_n));
            }
        }
    }

    /**
     * 获取排行榜数据
     */
    private void getRankData(){
        // Sends the current main_type and sub_type as strings. The highlight moves only in
        // onSuccess, so a click whose request fails leaves the old tab lit.
        StudentAppApi.discoverrank(getContext(), UserHolderUtil.getUserHolder(getContext()).getAutoAuth(), String.valueOf(main_type), String.valueOf(sub_type), new ApiListener() {
            @Override
            public void onSuccess(Object data, String curTime) {
                // Tab styles are repainted only when the request succeeds; onFailed leaves the
                // highlight as it was. Once the fragment is detached getActivity() is null and
                // there are no resources to paint with, so a late answer skips the repaint.
                if (getActivity() instanceof Activity) {
                    changeStyle();
                }
                // This local hides the model field, which onResume fills from a different call.
                IndexClassifyModel model = (IndexClassifyModel) data;
                if (model != null){
                    if (!TextUtils.isEmpty(model.name)){
                        txtListTilte.setText(model.name);
                    }
                    if (!TextUtils.isEmpty(model.refresh_time)){
                        txtRankFresh.setText(model.refresh_time);
                    }
                    // An empty list writes a placeholder over the refresh time and detaches the
                    // adapter. The adapter object is kept for the next non-empty answer.
                    if (ListUtils.isEmpty(model.list)){
                        txtRankFresh.setText("暂无数据");
                        listView.setVisibility(View.VISIBLE);
                        listView.setAdapter(null);
                    }else {
                        listView.setVisibility(View.VISIBLE);
                        if (adapter == null){
                            // The first non-empty answer builds the adapter without a mode. Later
                            // answers go through changeData below.
                            adapter = new DiscoveryRankAdapter(getContext(), model.list);
                        }else {
                            // Maps category to adapter mode: 5→1, 6→3, 7→0 and 8→2. Any other
                            // main_type leaves the adapter's data unchanged.
                            switch (main_type){
                                case 5:
                                    adapter.changeData(model.list, 1);
                                    break;
                                case 6:
                                    adapter.changeData(model.list, 3);
                                    break;
                                case 7:
                                    adapter.changeData(model.list, 0);

                                    break;
                                case 8:
                                    adapter.changeData(model.list, 2);
                                    break;

                                default:
                                    break;
                            }
                        }
                        // Reattached each time because the empty-list branch may have set the
                        // adapter to null.
                        listView.setAdapter(adapter);
                    }

                }
            }

            @Override
            public void onFailed(final int err_code, final String msg) {

            }
        });
    }

    /**
     * Returns both tab rows to their defaults (first main tab, day) and reloads.
     */
    private void refresh(){
        main_type = 7;
        main_type_select = 1;
        sub_type = 1;
        getRankData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both handled event IDs are removed before refresh so a later onResume does not reload
        // again. Other sticky events are left for other receivers.
        MyEventBusType eventBusType = EventBus.getDefault().getStickyEvent(MyEventBusType.class);
        if (eventBusType != null){
            switch (eventBusType.EventID) {
                case MyEventBusType.REFRESH_INDEX:
                    EventBus.getDefault().removeStickyEvent(eventBusType);
                    refresh();
                    break;
                case MyEventBusType.REFRESH_GUESS_YOUR_COURSE:
                    EventBus.getDefault().removeStickyEvent(eventBusType);
                    refresh();
                    break;

                default:
                    break;
            }
        }

        // Cached md5 saved by the headline click. It is sent so the answer can be compared with
        // what the user has opened.
        final String md5 = AppCacheHolder.getAppCacheHolder(getActivity()).getValueForKey("APP_HEADLINE_MD5");
        StudentAppApi.discover(getActivity(), UserHolderUtil.getUserHolder(getActivity()).getAutoAuth(), md5, new ApiListener() {

            @Override
            public void onSuccess(Object data, String curTime) {
                // Assumes result is present. article_tips may be null, in which case article_md5
                // keeps its earlier value.
                model = (ResultModel) data;
                // The headline click saves this md5 as read.
                if (model.result.article_tips != null) {
                    article_md5 = model.result.article_tips.md5;
                }

                if (model.result.has_checkin) {
                    // Guards against the answer arriving after the fragment is detached, when
                    // getActivity() returns null.
                    if (getActivity() instanceof Activity) {
                        txtSign.setTextColor(getActivity()
                                .getResources().getColor(R.color.gray_400_n));
                        txtSign.setText("已签到");
                    }
                } else {
                    if (getActivity() instanceof Activity) {
                        txtSign.setTextColor(getActivity()
                                .getResources().getColor(R.color.gray_600_n));
                        txtSign.setText("签到");
                    }
                }

                // Shows or hides the community red dot on each answer, so a stale dot clears.
                if (model.result.has_fourm_msg) {
                    dotCommunity.setVisibility(View.VISIBLE);
                } else {
                    dotCommunity.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailed(final int err_code, final String msg) {

            }

        });

        // Logged-out users always get an empty badge, without querying the unread counts.
        if (UserHolderUtil.getUserHolder(getActivity()).checkLogin()) {
            try {
                // Element 0 is a count shown as a number, and element 1 only triggers a dot. For
                // example, 150 shows "99+", 42 shows "42", and 0 with element 1 at 3 shows the
                // dot.
                int[] unread = BJIMManager.getInstance().getUnreadNumInfo();
                if (unread[0] > 0) {
                    if (unread[0] > 99)
                        setUnreadMessageNum("99+");
                    else
                        setUnreadMessageNum("" + unread[0]);
                } else if (unread[1] > 0) {
                    setUnreadMessageDot();
                } else {
                    clearUnreadMessage();
                }
            } catch (AuthErrorException e) {
                // An auth failure is treated like no unread messages.
                clearUnreadMessage();
            }
        } else {
            clearUnreadMessage();
        }
    }

    /**
     * Binds the body views. It must run after initHeadView so headView can be added as the list
     * header.
     */
    private void initFragment() {
        imgSign = (ImageView) view.findViewById(R.id.fragment_discovery_scan_img);
        rlTitleMsgContainer = (RelativeLayout) view.findViewById(R.id.fragment_discovery_titlebar_message_container);
        txtMsgNum = (TextView) view.findViewById(R.id.fragment_discovery_titlebar_btn_message_txt_num);
        txtMsgDot = (TextView) view.findViewById(R.id.fragment_discovery_titlebar_btn_message_txt_dot);
        scrollView = (ScrollView) view.findViewById(R.id.fragment_discovery_scrollview);
        listView = (MyListView) view.findViewById(R.id.fragment_discovery_top_list);
        txtRankFresh = (TextView) view.findViewById(R.id.fragment_discovery_rank_fresh_txt);

        // Adds the header before any adapter is set on the list.
        if (headView != null){
            listView.addHeaderView(headView);
        }
    }
    /**
     * Does nothing until initFragment has bound the badge views. It swaps the dot for the number
     * so only one shows.
     */
    public void setUnreadMessageNum(String num) {
        if (txtMsgNum == null || txtMsgDot == null)
            return;

        txtMsgDot.setVisibility(View.GONE);
        txtMsgNum.setVisibility(View.VISIBLE);
        txtMsgNum.setText(num);
    }

    public void setUnreadMessageDot() {
        if (txtMsgNum == null || txtMsgDot == null)
            return;

        txtMsgDot.setVisibility(View.VISIBLE);
        txtMsgNum.setVisibility(View.GONE);
    }

    public void clearUnreadMessage() {
        if (txtMsgNum == null || txtMsgDot == null)
            return;

        txtMsgNum.setVisibility(View.GONE);
        txtMsgDot.setVisibility(View.GONE);
    }


    /**
     * Needs initHeadView and initFragment to have run. Every click goes to onClick, which
     * dispatches by view id.
     */
    private void registListener() {
        rlSignIn.setOnClickListener(this);
        imgSign.setOnClickListener(this);
        rlHeadLine.setOnClickListener(this);
        rlTitleMsgContainer.setOnClickListener(this);
        rlCommunity.setOnClickListener(this);
        rlQa.setOnClickListener(this);
        txtSellGood.setOnClickListener(this);
        txtSellFree.setOnClickListener(this);
        txtTea.setOnClickListener(this);
        txtOrg.setOnClickListener(this);
        txtToday.setOnClickListener(this);
        txtWeek.setOnClickListener(this);
        txtmonth.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // 扫描
            case R.id.fragment_discovery_scan_img:

                // Scanning needs login. Otherwise the login screen opens and nothing else happens.
                if (UserHolderUtil.getUserHolder(getActivity()).checkLogin()) {
                    HubbleStatisticsSDK.onEvent(getActivity(),
                            Constants.Hubble_EVENT_TYPE_CLICK, "discovery_content",
                            "scan", null);
                    Intent openCameraIntent = new Intent();
                    // The target is named by a string, so the compiler does not check that the
                    // class exists.
                    openCameraIntent
                            .setClassName(getActivity().getApplicationContext(),
                                    "com.google.zxing.client.android.activity.CaptureActivity");
                    getActivity().startActivity(openCameraIntent);
                } else {
                    toLogin();
                }
                break;
            // 消息
            case R.id.fragment_discovery_titlebar_message_container:
                // Unlike scan and sign-in, the message entry is not login-gated.
                HubbleStatisticsSDK.onEvent(getActivity(),
                        Constants.Hubble_EVENT_TYPE_CLICK,
                        "PageDiscoveryMessage", "message", null);
                Intent msgIntent = new Intent(getActivity(),
                        MessageActivity.class);
                getActivity().startActivity(msgIntent);
                break;
            // 签到
            case R.id.fragment_discovery_signin_container:
                if (UserHolderUtil.getUserHolder(getActivity()).checkLogin()) {
                    HubbleStatisticsSDK.onEvent(getActivity(),
                            Constants.Hubble_EVENT_TYPE_CLICK, "discovery_content",
                            "sign", null);

                    // Signed-in users are sent to the sign ranking page built from BASE_WEB_URL.
                    BJActionUtil.sendToTarget(getActivity(),
                            Constants.BASE_WEB_URL + "punch_sign/rank");
                } else {
                    toLogin();
                }
                break;
            // 社区
            case R.id.fragment_discovery_community_container:
                HubbleStatisticsSDK.onEvent(getActivity(),
                        Constants.Hubble_EVENT_TYPE_CLICK, "discovery_content",
                        "community", null);
                getActivity().startActivity(IntentCommonBuilder.getSocialMainIntent(2));
                break;
            // 头条，打开网页
            case R.id.fragment_discovery_headline_container:
                if(article_md5 != null) {
                    // Marks the headline as read. 31536000000 ms is 365 × 24 × 3600 × 1000, one
                    // 365-day year. Nothing is saved if discover has not yet succeeded.
                    AppCacheHolder.getAppCacheHolder(getActivity()).saveKeyValueForTime("APP_HEADLINE_MD5", article_md5, 31536000000L);
                }
                String url;
                // Status 1 and status 2 each pick their own address, and any other value falls to
                // the default.
                switch (Constants.APP_CONFIG_STATUS) {
                    case 1:
                        url = "http://ju.m.tutoring.example";
                        break;
                    case 2:
                        url = "http://beta-m.tutoring.example/juhuixue";
                        break;
                    default:
                        url = "http://test-m.tutoring.example/juhuixue";
                        break;
                }

                MyWebViewActivity.start(getContext(), url, false);
                break;

            // 问答
            case R.id.fragment_discovery_qa_container:
                HubbleStatisticsSDK.onEvent(getActivity(),
                        Constants.Hubble_EVENT_TYPE_CLICK, "discovery_content",
                        "question", null);
                BJActionUtil.sendToTarget(getContext(), Constants.BASE_WEB_URL + "wenda/home?zn=gsx_app_ask&");
                break;
            // 切换排行榜类别
            case R.id.fragment_discovery_sell_good_txt:
                // Each main tab sets the API code and its 1-based position together, then reloads.
                // sub_type is kept, so switching category keeps the chosen time range.
                main_type = 7;
                main_type_select = 1;
                getRankData();

                break;
            case R.id.fragment_discovery_sell_free_txt:
                main_type = 6;
                main_type_select = 2;
                getRankData();
                break;
            case R.id.fragment_discovery_tea_txt:
                main_type = 5;
                main_type_select = 3;
                getRankData();
                break;
            case R.id.fragment_discovery_org_txt:
                main_type = 8;
                main_type_select = 4;
                getRankData();
                break;
            // 切换时间
            case R.id.fragment_discovery_day_txt:
                // Time tabs change only sub_type, and main_type stays as it was.
                sub_type = 1;
                getRankData();
                break;
            case R.id.fragment_discovery_week_txt:
                sub_type = 2;
                getRankData();
                break;
            case R.id.fragment_discovery_month_txt:
                sub_type = 3;
                getRankData();
                break;
            default:
                break;
        }
    }
    /**
     * Started through the fragment itself rather than through getActivity().
     */
    private void toLogin() {
        Intent intent = new Intent(getActivity(), NewLoginActivity.class);
        startActivity(intent);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Inflates the header only on the first call and returns the cached view after that. The three
     * lists are cleared and refilled in tab order so changeStyle's indices line up with the tabs.
     */
    private View initHeadView(){
        if (headView == null){
            headView = LayoutInflater.from(getContext()).inflate(R.layout.view_fragment_discovery_head, null);
            rlSignIn = (LinearLayout) headView.findViewById(R.id.fragment_discovery_signin_container);
            rlHeadLine = (LinearLayout) headView.findViewById(R.id.fragment_discovery_headline_container);
            rlCommunity = (RelativeLayout) headView.findViewById(R.id.fragment_discovery_community_container);
            rlQa = (LinearLayout) headView.findViewById(R.id.fragment_discovery_qa_container);
            txtListTilte = (TextView) headView.findViewById(R.id.fragment_discovery_list_title);
            dotCommunity = headView.findViewById(R.id.fragment_discovery_community_reddot);
            //签到
            txtSign = (TextView) headView.findViewById(R.id.fragment_discovery_signin_txt);
            // Starts in the "not signed in" color until the discover answer sets the real state.
            txtSign.setTextColor(getResources().getColor(R.color.gray_600_n));
            //选择主列表项
            txtSellGood = (TextView) headView.findViewById(R.id.fragment_discovery_sell_good_txt);
            txtSellFree = (TextView) headView.findViewById(R.id.fragment_discovery_sell_free_txt);
            txtTea = (TextView) headView.findViewById(R.id.fragment_discovery_tea_txt);
            txtOrg = (TextView) headView.findViewById(R.id.fragment_discovery_org_txt);

            //选择子列表项
            txtToday = (TextView) headView.findViewById(R.id.fragment_discovery_day_txt);
            txtWeek = (TextView) headView.findViewById(R.id.fragment_discovery_week_txt);
            txtmonth = (TextView) headView.findViewById(R.id.fragment_discovery_month_txt);

            //底部下划线
            lineSellGood = headView.findViewById(R.id.fragment_discovery_sell_good_line);
            lineSellFree = headView.findViewById(R.id.fragment_discovery_sell_free_line);
            lineTea = headView.findViewById(R.id.fragment_discovery_tea_line);
            lineOrg = headView.findViewById(R.id.fragment_discovery_org_line);


            if (ListUtils.isEmpty(mainTypeList)){
                mainTypeList = new ArrayList<>();
            }
            // clear() stops a second fill from appending duplicates that would shift changeStyle's
            // indices.
            mainTypeList.clear();
            mainTypeList.add(txtSellGood);
            mainTypeList.add(txtSellFree);
            mainTypeList.add(txtTea);
            mainTypeList.add(txtOrg);

            if (ListUtils.isEmpty(mainLineList)){
                mainLineList = new ArrayList<>();
            }
            mainLineList.clear();
            mainLineList.add(lineSellGood);
            mainLineList.add(lineSellFree);
            mainLineList.add(lineTea);
            mainLineList.add(lineOrg);

            if (ListUtils.isEmpty(subTypeList)){
                subTypeList = new ArrayList<>();
            }
            subTypeList.clear();
            subTypeList.add(txtToday);
            subTypeList.add(txtWeek);
            subTypeList.add(txtmonth);

        }

        return headView;
    }
}
