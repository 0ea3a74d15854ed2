/*
 * Builds the discovery tab. onCreateView inflates the layout, looks up its views once and sends
 * every tile's clicks to onClick. Each onResume refreshes the screen from two sources. The first
 * is a discover request whose result sets the check-in label, the headline hint and the community
 * message. The second is the messaging manager's unread counts, which choose between a number
 * badge, a dot or nothing in the title bar. A headline hint is shown only for a digest that
 * differs from the cached one, and opening the headline caches that digest so the same hint stays
 * hidden on later resumes.
 */
package com.dralania.student.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.valravia.plugins.share.common.IntentManager;
import com.valravia.social.common.IntentCommonBuilder;
import com.dralania.student.BJActionUtil;
import com.dralania.student.R;
import com.dralania.student.activity.MessageActivity;
import com.dralania.student.activity.NewLoginActivity;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.StudentAppApi;
import com.dralania.student.common.Constants;
import com.dralania.student.model.ResultModel;
import com.dralania.student.util.AppCacheHolder;
import com.dralania.student.util.StringUtils;
import com.dralania.student.util.UmengAgent;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.view.MyListView;
import com.talrolor.xxtt.sdkclass.XXTTProvideMethod;

/**
 * Implements View.OnClickListener itself so registListener can pass this to every tile, and
 * onClick tells the tiles apart by view id.
 */
public class DiscoveryFragment extends Fragment implements View.OnClickListener {

    /**
     * Root view from onCreateView; initFragment searches it, so it must be set before initFragment
     * runs.
     */
    private View view;
    private RelativeLayout rlInvite;
    private RelativeLayout rlSignIn;
    private RelativeLayout rlScan;
    private RelativeLayout rlHeadLine;
    private RelativeLayout rlCommunity;
    private ImageView imgHeadline;
    private TextView txtHeadlineHint;
    private TextView txtCheckin;
    private LinearLayout lookContainer;
    private MyListView headlistview;
    /**
     * Digest of the headline currently shown as a hint. It stays null until a discover response
     * carries a summary whose digest differs from the cached one, and it is written to the cache
     * on a headline click.
     */
    private String article_md5;
    private ScrollView scrollView;
    /**
     * Last discover response; replaced on each successful request and read only inside that
     * callback.
     */
    private ResultModel model;
    private RelativeLayout rlTitleMsgContainer;
    private TextView txtMsgNum;
    private TextView txtMsgDot;
    private TextView txtCommunityMsg;
    private TextView txtComminityRedDot;
    private RelativeLayout rlFindTeacher;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_discovery, null);
        // initFragment must run before registListener, because registListener calls
        // setOnClickListener on the fields it fills; in the reverse order those fields are still
        // null.
        initFragment();
        registListener();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Digest cached by the last headline click, used both as a request parameter and below to
        // decide whether the hint is new.
        String md5 = AppCacheHolder.getAppCacheHolder(getActivity()).getValueForKey("APP_HEADLINE_MD5");

        // Issued on every resume, so the tiles reflect the server state each time the tab comes
        // back.
        StudentAppApi.discover(getActivity(), UserHolderUtil.getUserHolder(getActivity()).getAutoAuth(), md5, new ApiListener() {
            @Override
            public void onSuccess(Object obj, String info) {
                model = (ResultModel) obj;
                // has_checkin hides the check-in label; otherwise the label is shown.
                if (model.result.has_checkin) {
                    txtCheckin.setVisibility(View.GONE);
                } else {
                    txtCheckin.setVisibility(View.VISIBLE);
                }
                // When article_tips is null the hint keeps whatever text and visibility it had
                // after the previous refresh.
                if (model.result.article_tips != null) {
                    if (StringUtils.isEmpty(model.result.article_tips.summary)) {
                        txtHeadlineHint.setVisibility(View.GONE);
                    } else {
                        // A digest equal to the cached one hides the hint. For example, cached
                        // "a1" and response "a1" hide it, while response "b2" shows the summary
                        // and records "b2" in article_md5 for the next headline click.
                        if (model.result.article_tips.md5.equals(md5)) {
                            txtHeadlineHint.setVisibility(View.GONE);
                        } else {
                            article_md5 = model.result.article_tips.md5;
                            txtHeadlineHint.setText(model.result.article_tips.summary);
                            txtHeadlineHint.setVisibility(View.VISIBLE);
                        }
                    }
                }
                // A non-empty forum message is shown with the red dot; an empty one clears both,
                // so a message from an earlier resume does not linger.
                if (!StringUtils.isEmpty(model.result.forum_msg)) {
                    txtCommunityMsg.setText(model.result.forum_msg);
                    txtComminityRedDot.setVisibility(View.VISIBLE);
                } else {
                    txtCommunityMsg.setText("");
                    txtComminityRedDot.setVisibility(View.GONE);
                }

                // Scrolls back to the top after every successful refresh.
                scrollView.smoothScrollTo(0, 0);
            }

            @Override
            public void onFailed(int code, String info) {

            }
        });

        // Logged-out users never query the messaging manager; their badge is cleared.
        if (UserHolderUtil.getUserHolder(getActivity()).checkLogin()) {
            try {
                // Element 0 drives the number badge and element 1 only the dot. For example, {150,
                // 0} shows "99+", {5, 0} shows "5", {0, 3} shows the dot and {0, 0} clears the
                // badge.
                int[] msgCount = BJIMManager.getInstance().getUnreadNumInfo();
                if (msgCount[0] > 0) {
                    if (msgCount[0] > 99) {
                        setUnreadMessageNum("99+");
                    } else {
                        setUnreadMessageNum("" + msgCount[0]);
                    }
                } else if (msgCount[1] > 0) {
                    setUnreadMessageDot();
                } else {
                    clearUnreadMessage();
                }
            } catch (AuthErrorException e) {
                clearUnreadMessage();
            }
        } else {
            clearUnreadMessage();
        }
    }

    /**
     * Fills the widget fields from view; must run after inflation and before registListener.
     */
    private void initFragment() {

        rlSignIn = (RelativeLayout) view.findViewById(R.id.fragment_discovery_signin_container);
        rlScan = (RelativeLayout) view.findViewById(R.id.fragment_discovery_scan_container);
        rlInvite = (RelativeLayout) view.findViewById(R.id.fragment_discovery_invite_container);
        txtCheckin = (TextView) view.findViewById(R.id.fragment_discovery_signin_label);
        rlHeadLine = (RelativeLayout) view.findViewById(R.id.fragment_discovery_headline_container);
        txtHeadlineHint = (TextView) view.findViewById(R.id.fragment_discovery_headline_label);
        imgHeadline = (ImageView) view.findViewById(R.id.fragment_discovery_headline_pic);
        rlTitleMsgContainer = (RelativeLayout) view.findViewById(R.id.fragment_discovery_titlebar_message_container);
        txtMsgNum = (TextView) view.findViewById(R.id.fragment_discovery_titlebar_btn_message_txt_num);
        headlistview = (MyListView) view.findViewById(R.id.fragment_discovery_headline_listview);
        lookContainer = (LinearLayout) view.findViewById(R.id.fragment_discovery_headline_lookmore);
        scrollView = (ScrollView) view.findViewById(R.id.fragment_discovery_scrollview);
        txtMsgDot = (TextView) view.findViewById(R.id.fragment_discovery_titlebar_btn_message_txt_dot);
        rlCommunity = (RelativeLayout) view.findViewById(R.id.fragment_discovery_community_container);
        txtCommunityMsg = (TextView) view.findViewById(R.id.fragment_discovery_community_label);
        txtComminityRedDot = (TextView) view.findViewById(R.id.fragment_discovery_community_reddot);
        rlFindTeacher = (RelativeLayout) view.findViewById(R.id.fragment_discovery_rl_findTecher);
    }

    /**
     * The null checks turn the badge methods into no-ops when called before onCreateView has
     * looked up the views. Number and dot are exclusive: showing one hides the other.
     */
    public void setUnreadMessageNum(String num) {
        if (txtMsgNum != null && txtMsgDot != null) {
            txtMsgDot.setVisibility(View.GONE);
            txtMsgNum.setVisibility(View.VISIBLE);
            txtMsgNum.setText(num);
        }
    }

    public void setUnreadMessageDot() {
        if (txtMsgNum != null && txtMsgDot != null) {
            txtMsgDot.setVisibility(View.VISIBLE);
            txtMsgNum.setVisibility(View.GONE);
        }
    }

    public void clearUnreadMessage() {
        if (txtMsgNum != null && txtMsgDot != null) {
            txtMsgNum.setVisibility(View.GONE);
            txtMsgDot.setVisibility(View.GONE);
        }
    }

    /**
     * Every tile uses this fragment as its listener, so each id wired here needs a matching case
     * in onClick or the click falls to default and does nothing.
     */
    private void registListener() {
        rlSignIn.setOnClickListener(this);
        rlScan.setOnClickListener(this);
        rlInvite.setOnClickListener(this);
        rlHeadLine.setOnClickListener(this);
        lookContainer.setOnClickListener(this);
        rlTitleMsgContainer.setOnClickListener(this);
        rlCommunity.setOnClickListener(this);
        rlFindTeacher.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Headline container and look-more share one case, so both save the pending digest and
        // open the same screen.
        switch (v.getId()) {
            case R.id.fragment_discovery_titlebar_message_container:
                Intent msgIntent = new Intent(getActivity(), MessageActivity.class);
                getActivity().startActivity(msgIntent);
                break;
            case R.id.fragment_discovery_community_container:
                UmengAgent.onEvent(getActivity(), "DiscoveryContentClick", "\u793e\u533a");
                getActivity().startActivity(IntentCommonBuilder.getSocialMainIntent(2));
                break;
            case R.id.fragment_discovery_headline_container:
            case R.id.fragment_discovery_headline_lookmore:
                // Only a digest that was shown as a hint is saved; with article_md5 null the
                // cached value stays unchanged.
                if (article_md5 != null) {
                    AppCacheHolder.getAppCacheHolder(getActivity()).saveKeyValueForTime("APP_HEADLINE_MD5", article_md5, 31536000000L);
                }
                UmengAgent.onEvent(getActivity(), "DiscoveryContentClick", "\u5b66\u4e60\u5934\u6761");
                HubbleStatisticsSDK.onEvent(getActivity(), Constants.Hubble_EVENT_TYPE_CLICK, "DiscoveryContentClick", "\u5b66\u4e60\u5934\u6761", null);
                XXTTProvideMethod.jumperMainActivity(getActivity());
                break;
            case R.id.fragment_discovery_signin_container:
                // Sign-in and scan are the only tiles that check login; a logged-out click goes to
                // toLogin and logs no analytics event.
                if (UserHolderUtil.getUserHolder(getActivity()).checkLogin()) {
                    UmengAgent.onEvent(getActivity(), "DiscoveryContentClick", "\u7b7e\u5230");
                    HubbleStatisticsSDK.onEvent(getActivity(), Constants.Hubble_EVENT_TYPE_CLICK, "DiscoveryContentClick", "\u7b7e\u5230", null);
                    BJActionUtil.sendToTarget(getActivity(), Constants.BASE_WEB_URL + "punch_sign/rank");
                } else {
                    toLogin();
                }

                break;
            case R.id.fragment_discovery_scan_container:
                if (UserHolderUtil.getUserHolder(getActivity()).checkLogin()) {
                    Intent openCameraIntent = new Intent();
                    UmengAgent.onEvent(getActivity(), "DiscoveryContentClick", "\u626b\u4e00\u626b");
                    HubbleStatisticsSDK.onEvent(getActivity(), Constants.Hubble_EVENT_TYPE_CLICK, "DiscoveryContentClick", "\u626b\u4e00\u626b", null);
                    // The capture screen is addressed by a class-name string, so a renamed or
                    // missing activity is not caught at compile time and surfaces only when
                    // startActivity runs.
                    openCameraIntent.setClassName(getActivity().getApplicationContext(), "com.google.zxing.client.android.activity.CaptureActivity");
                    getActivity().startActivity(openCameraIntent);
                } else {
                    toLogin();
                }

                break;
            case R.id.fragment_discovery_invite_container:
                UmengAgent.onEvent(getActivity(), "DiscoveryContentClick", "\u9080\u8bf7\u670b\u53cb");
                HubbleStatisticsSDK.onEvent(getActivity(), Constants.Hubble_EVENT_TYPE_CLICK, "DiscoveryContentClick", "\u9080\u8bf7\u670b\u53cb", null);
                // The invite intent is built from the share configuration cached under
                // SYNC_CONFIG_SHARE.
                Intent recommendIntent = IntentManager.getRecoommendIntent(getActivity(), AppCacheHolder.getAppCacheHolder(getActivity()).getValueForKey("SYNC_CONFIG_SHARE"));
                startActivity(recommendIntent);
                break;
            case R.id.fragment_discovery_rl_findTecher:
                // Opens a fixed web address through the same action helper the sign-in tile uses,
                // with no login check and no analytics event.
                BJActionUtil.sendToTarget(getContext(), "http://m.tutorapp.example/recommend/fill_info?source=tutorapp&page_type=faxian");
                break;
            default:
                break;
        }

    }

    /**
     * Starts the login screen without waiting for a result; the badge and tiles update on the next
     * onResume.
     */
    private void toLogin() {
        Intent intent = new Intent(getActivity(), NewLoginActivity.class);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
