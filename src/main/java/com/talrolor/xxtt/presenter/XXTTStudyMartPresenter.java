/*
 * Fetches the list of channels and supplies a pager adapter that shows one tab page per channel.
 * getXxhChannels passes the channels to the view only when the response has at least one.
 * StudyMarkAdapter builds each tab indicator from the channel's name and icon and creates each
 * page as an XXTTStudyMarkTabPageView for that channel.
 */
package com.talrolor.xxtt.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrolor.api.XXTT_ApiListenerImp;
import com.talrolor.api.XXTT_NEWAPi;
import com.talrolor.model.XxhChannelsModel;
import com.talrolor.model.XxhChannelsModel.ChannelsBean;
import com.talrolor.utils.ImageLoaderUtil;
import com.talrolor.utils.ScreenUtils;
import com.talrolor.xxtt.R;
import com.talrolor.xxtt.adapter.baseadapter.CommonPageAdapter;
import com.talrolor.xxtt.contract.XXTTStudyMarkContract;
import com.talrolor.xxtt.fragment.IPagerViewFactory;
import com.talrolor.xxtt.tabpagecoverflow.TabPageAdapter;
import com.talrolor.xxtt.view.XXTTStudyMarkTabPageView;

import java.util.List;

public class XXTTStudyMartPresenter implements XXTTStudyMarkContract.Presenter{
    private Context context;

    private XXTTStudyMarkContract.view view;

    public XXTTStudyMartPresenter(Context context,XXTTStudyMarkContract.view view) {

      this.context=context;
      this.view=view;
    }

    @Override
    public void getXxhChannels(){
        new XXTT_NEWAPi().xxhChannels(context, new XXTT_ApiListenerImp<XxhChannelsModel>() {
            @Override
            public void onSuccess(XxhChannelsModel xxhChannelsModel, String info) {
                if (xxhChannelsModel!=null){
                    List<ChannelsBean> channels = xxhChannelsModel.getChannels();
                    if (channels!=null&&channels.size()>0){
                        view.updateData(channels);
                    }
                }
            }
        });

    }

    public static class StudyMarkAdapter extends CommonPageAdapter<ChannelsBean> implements TabPageAdapter{
        private int itemWidth;
        private int itemHeigh;
        ViewGroup.MarginLayoutParams layoutParams;
        public StudyMarkAdapter() {
            int windowsWidth = ScreenUtils.getWindowsWidth();
            // Sizes scale from a 375-wide layout: a 375 px window gives 100 x 122 and a 750 px
            // window gives 200 x 244; the int cast drops fractions.
            itemWidth = (int) (100f * windowsWidth / 375f);
            itemHeigh= (int) (122f * windowsWidth / 375f);
            // The same layout params object is given to every tab indicator view.
            layoutParams=new ViewGroup.MarginLayoutParams(itemWidth,itemHeigh);
        }

        @Override
        protected IPagerViewFactory getPagerViewFactory() {
            return new StudyMarkPageViewFactory();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return data.get(position).getName();
        }

        @Override
        public View getTabIndicatorItem(Context context, int position) {

            View view = View.inflate(context, R.layout.xxtt_toutiao_study_mark_item_view, null);
            view.setLayoutParams(layoutParams);
            ImageView ivIcon = (ImageView) view.findViewById(R.id.iv_icon);
            TextView tvName = (TextView) view.findViewById(R.id.tv_name);
            // The icon is loaded only when the URL is non-empty; otherwise the image view keeps
            // the layout's default.
            if (!TextUtils.isEmpty(data.get(position).getIconUrl())){
                ImageLoaderUtil.showPic(ivIcon,data.get(position).getIconUrl());
            }
            tvName.setText(data.get(position).getName());
            return view;
        }

        /**
         * Used by CommonPageAdapter to build the page for each channel.
         */
        public class StudyMarkPageViewFactory implements IPagerViewFactory<ChannelsBean>{



            @Override
            public View creatView(Context context, ChannelsBean data) {
                return new XXTTStudyMarkTabPageView(context,data);
            }
        }
    }

}
