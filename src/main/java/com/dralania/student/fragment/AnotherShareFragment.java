/*
 * Shows a bottom sheet of share targets in a grid inside a ContainerActivity and passes the chosen
 * target to AnotherShareEventHandler. onCreateView reads the share data from the fragment
 * arguments and stops early if there is nothing to share. It then picks one of two adapters: image
 * targets when an image path is given, otherwise link targets. Grid clicks, the cancel button, the
 * background and the back key all feed into quitShare, which slides the panel out and finishes the
 * host activity.
 */
package com.dralania.student.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valravia.plugins.ContainerActivity;
import com.valravia.plugins.PluginsFragment;
import com.valravia.plugins.share.view.ShareToast;
import com.dralania.student.R;
import com.dralania.student.model.KeChengKaShareModel;
import com.dralania.student.util.AnotherShareEventHandler;

/**
 * The back-key hook casts getActivity() to ContainerActivity, so this fragment only works inside
 * that activity.
 */
public class AnotherShareFragment extends PluginsFragment implements View.OnClickListener {
    /**
     * The inflated root; initView looks up every child through it, so it must be assigned first.
     */
    private View        view                = null;
    private TextView    txtBackGround;                                // 半透明背景
    private LinearLayout llContainer;                                // 动画view容器
    private Button      btnCancle;
    private GridView    itemGrid;
    private ItemAdapter adapter;                                    // grid适配器
    /**
     * imageUrl is read but not checked by the empty-content guard; rewardPirce and rewardTips only
     * control the reward-tips row in initView.
     */
    private String      title , text , url , imageUrl , imagePath, rewardPirce, rewardTips,courseNumber;
    /**
     * Bundle.getInt gives 0 when "course_type" is absent, so a missing type reaches the handler as
     * 0.
     */
    private int courseType;
    /** 教师分享 */
    private KeChengKaShareModel shareInfoModel;
    /** 分享图片适配器 */
    private ImageItemAdapter imageItemAdapter;
    /** 分享事件 */
	private AnotherShareEventHandler shareEventHandler;
    private LinearLayout    llRewardTips;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
         // 读取分享参数
        shareInfoModel = getArguments().getParcelable("ShareModel");
        title = getArguments().getString("title");
        text = getArguments().getString("content");
        url = getArguments().getString("url");
        imageUrl = getArguments().getString("imgUrl");
        imagePath = getArguments().getString("imagePath");
        courseNumber = getArguments().getString("course_number");
        courseType = getArguments().getInt("course_type");

        // For example, a bundle holding only "imgUrl" passes none of these checks, so it shows the
        // toast and returns a null view.
        if (shareInfoModel == null && title == null && text == null
                && url == null && imagePath == null && courseNumber == null) {
            ShareToast.makeCustomToast(getActivity(), "分享内容为空",
                    Toast.LENGTH_SHORT);
            return null;
        }
        
        view = inflater.inflate(R.layout.fragment_share, null);
        // initView must run before registerListener, because registerListener uses btnCancle and
        // txtBackGround, which initView assigns.
        initView();
        registerListener();
        // The grid click listener reads this field when a click happens, so assigning it after
        // initView still works.
        shareEventHandler = new AnotherShareEventHandler(getActivity() , this);
        shareEventHandler.setCourseNumber(courseNumber);
        shareEventHandler.setCourseType(courseType);
        // The adapter must match the branch taken on grid click, because both use the same
        // imagePath test and the handler receives only the position.
        if (!TextUtils.isEmpty(imagePath)) {
            //分享图片
            imageItemAdapter = new ImageItemAdapter();
            itemGrid.setAdapter(imageItemAdapter);
        } else {
            //分享链接
            adapter = new ItemAdapter();
            itemGrid.setAdapter(adapter);
        }
        return view;
    }

    private void initView() {
        txtBackGround = (TextView) view.findViewById(R.id.fragment_share_btn_backGround);
        btnCancle = (Button) view.findViewById(R.id.fragment_share_btn_cancel);
        itemGrid = (GridView) view.findViewById(R.id.fragment_share_gridView);
        llContainer = (LinearLayout) view.findViewById(R.id.fragment_share_viewContainer);
        llRewardTips = (LinearLayout) view.findViewById(R.id.fragment_share_ll_rewardTips);
        
        // 设置切入动画
        Animation inAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.share_down_to_up);
        // The slide-in animation is attached to the container so the panel enters from the bottom.
        llContainer.setAnimation(inAnim);
        inAnim.start();
        inAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The background becomes visible only after the slide-in finishes.
                txtBackGround.setVisibility(View.VISIBLE);
            }
        });
        // 设置item被点击事件
        itemGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dispatch order: an image path wins even when a course-card model is present. A
                // link share happens only when the model is null, so a model with no image always
                // goes to showTeacherShare.
                if (!TextUtils.isEmpty(imagePath)) {
                    shareEventHandler.showShare(position, imagePath);
                } else if (shareInfoModel == null) {
                    //分享链接
                    shareEventHandler.showShare(position, title , text ,url ,imageUrl);
                } else {
                    //分享课程卡
                    shareEventHandler.showTeacherShare(position, shareInfoModel);
                }
            }
        });
        // 设置返回键事件
        ((ContainerActivity) getActivity())
                .setOnKeyDownListener(new ContainerActivity.OnKeyDownListener() {
                    @Override
                    public boolean onKeyDown(int keycode, KeyEvent event) {
                        // Only the back key is reported as handled and starts the exit animation;
                        // every other key returns false.
                        boolean handled = false;
                        switch (keycode) {
                            case KeyEvent.KEYCODE_BACK:
                                // 退出分享动画
                                quitShare();
                                handled = true;
                                break;
                            default:
                        }
                        return handled;
                    }
                });
        // The reward-tips row is shown only when both reward strings are non-empty; otherwise it
        // is GONE and takes no space.
        if (!TextUtils.isEmpty(rewardPirce) && !TextUtils.isEmpty(rewardTips)) {
            llRewardTips.setVisibility(View.VISIBLE);
        } else {
            llRewardTips.setVisibility(View.GONE);
        }
    }

    private void registerListener() {
        btnCancle.setOnClickListener(this);
        txtBackGround.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Tapping the background outside the panel and pressing cancel both close the sheet the
        // same way.
        if (v.equals(txtBackGround) || v.equals(btnCancle)) {
            quitShare();
        }
    }

    /**
     * Link-share targets. getItem and getItemId return placeholders because clicks rely only on
     * the position.
     */
    class ItemAdapter extends BaseAdapter {
        /**
         * imageArray and nameArray are parallel: index i gives icon and label for position i.
         * getCount uses imageArray.length, so nameArray must be at least as long, or getView will
         * throw an index error.
         */
        private int[] imageArray = {R.drawable.ic_share_kechengka, R.drawable.ic_share_pengyouquan_n,
               R.drawable.ic_share_weixin_n, R.drawable.ic_share_xinliang_n, R.drawable.ic_share_qq_n,
               R.drawable.ic_share_kongjian_n, R.drawable.ic_share_youjian_n, R.drawable.ic_share_lianjie_n };

        private String[] nameArray = { "课程卡分享", "朋友圈", "微信好友", "新浪微博", "QQ好友",
                "QQ空间", "邮件", "复制链接"};

        @Override
        public int getCount() {
            return imageArray.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled cells keep their ViewHolder in the view tag, so findViewById runs only when
            // a cell is first inflated.
            ViewHolder viewholder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.share_item_adapter_share_view, null);
                viewholder = new ViewHolder();
                viewholder.imgIcon = (ImageView) convertView
                        .findViewById(R.id.share_item_adapter_share_view_img);
                viewholder.txtName = (TextView) convertView
                        .findViewById(R.id.share_item_adapter_share_view_txt);
                convertView.setTag(viewholder);
            } else {
                viewholder = (ViewHolder) convertView.getTag();
            }

            // Both fields are set on every call, because a recycled cell still shows the values
            // from its previous position.
            viewholder.imgIcon.setBackgroundResource(imageArray[position]);
            viewholder.txtName.setText(nameArray[position]);
            return convertView;
        }

        private class ViewHolder {
            ImageView imgIcon;
            TextView txtName;
        }

    }
    
    /**
     * Image-share targets. This list has no course-card entry, and it adds SMS and system share in
     * place of copy link. Position 0 here therefore means a different target than in ItemAdapter.
     */
    class ImageItemAdapter extends BaseAdapter {
        /**
         * Same parallel-array rule as ItemAdapter: both arrays hold 8 entries, and getCount
         * follows imageArray.
         */
        private int[] imageArray = { R.drawable.ic_share_pengyouquan_n,
               R.drawable.ic_share_weixin_n, R.drawable.ic_share_xinliang_n, R.drawable.ic_share_qq_n,
               R.drawable.ic_share_kongjian_n, R.drawable.ic_share_duanxin_n, R.drawable.ic_share_youjian_n, R.drawable.ic_share_system_n};

        private String[] nameArray = { "朋友圈", "微信好友", "新浪微博", "QQ好友",
                "QQ空间", "短信", "邮件", "系统分享" };

        @Override
        public int getCount() {
            return imageArray.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewholder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.share_item_adapter_share_view, null);
                viewholder = new ViewHolder();
                viewholder.imgIcon = (ImageView) convertView
                        .findViewById(R.id.share_item_adapter_share_view_img);
                viewholder.txtName = (TextView) convertView
                        .findViewById(R.id.share_item_adapter_share_view_txt);
                convertView.setTag(viewholder);
            } else {
                viewholder = (ViewHolder) convertView.getTag();
            }

            viewholder.imgIcon.setBackgroundResource(imageArray[position]);
            viewholder.txtName.setText(nameArray[position]);
            return convertView;
        }

        private class ViewHolder {
            ImageView imgIcon;
            TextView txtName;
        }

    }
    
    /**
     * Public so it can be called from outside the fragment. It does nothing when the fragment is
     * no longer attached to an activity.
     */
    public void quitShare() {
        if (getActivity() != null) {
            // Clearing first stops any slide-in that is still running before the slide-out is
            // attached.
            llContainer.clearAnimation();
            Animation outAnim = AnimationUtils.loadAnimation(getActivity() , R.anim.share_up_to_down);
            llContainer.setAnimation(outAnim);
            outAnim.start();
            outAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The background is hidden and the host activity finished only when the
                    // slide-out ends, so the panel is seen leaving before the screen closes.
                    txtBackGround.setVisibility(View.GONE);
                    getActivity().finish();
                }
            });
        }

    }
}
