/*
 * Renders one source in a browse list with a subscribe toggle. onBindViews caches views, and
 * onInitViews wires the row tap to the detail screen and the toggle to a user check or a network
 * call. onUpdateViews fills the row and redraws the toggle from the model. The model's subscribe
 * flag is the only state: network callbacks flip it and then call setSubscribe so the button
 * matches.
 */
package com.talrolor.xxtt.ItemView;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrolor.api.XXTT_ApiListenerImp;
import com.talrolor.api.XXTT_NEWAPi;
import com.talrolor.api.common.ConstantEnums;
import com.talrolor.model.XxhSubscribeList;
import com.talrolor.utils.ActivityJumper;
import com.talrolor.utils.CustomeToast;
import com.talrolor.utils.ImageLoaderUtil;
import com.talrolor.utils.uTils;
import com.talrolor.xxtt.R;
import com.talrolor.xxtt.ToutiaoApplication;
import com.talrolor.xxtt.adapter.baseadapter.AdapterItem;

public class XxhIntosItemView implements AdapterItem<XxhSubscribeList.XxhIntosBean> {

    public static final String TAG = "XxhIntosItemView";
    private View rootView;
    private ImageView ivIcon;
    private TextView tvName;
    private TextView tvIntro;
    private TextView tvSubscribe;
    public static final String SourceId = "sourceId";
    private XxhSubscribeList.XxhIntosBean model;

    @Override
    public int getLayoutResId() {
        return R.layout.xxtt_toutiao_xxh_infos_item;
    }

    @Override
    public void onBindViews(View root) {
        rootView = root;
        ivIcon = (ImageView) root.findViewById(R.id.iv_icon);
        tvName = (TextView) root.findViewById(R.id.tv_name);
        tvIntro = (TextView) root.findViewById(R.id.tv_intro);
        tvSubscribe = (TextView) root.findViewById(R.id.tv_subscribe);
    }

    @Override
    public void onInitViews() {
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityJumper.intoStudyMarkDetail(v.getContext(), model);
            }
        });
        tvSubscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When ToutiaoApplication.user is null, no request is made and only the dialog
                // from uTils.shouDelDialog is shown.
                if (ToutiaoApplication.user == null) {
                    uTils.shouDelDialog(rootView.getContext(), 0);
                } else {
                    httpSubscribe();
                }
            }
        });
    }

    @Override
    public void onUpdateViews(XxhSubscribeList.XxhIntosBean model, int position, ConstantEnums.AdapterControl controlAdapter) {
        this.model = model;
        // Drops the last item's bitmap before the async load so that a recycled row shows no stale
        // icon.
        ivIcon.setImageBitmap(null);
        ImageLoaderUtil.showPic(ivIcon, model.getIcon());
        tvName.setText(model.getName());
        tvIntro.setText(model.getIntro());
        setSubscribe();
    }

    private void httpSubscribe() {
        // The current flag picks the call: a subscribed source is unsubscribed, and the reverse.
        // The flag changes only inside the success or error callbacks, so a failed call leaves the
        // button as it was.
        if (model.isSubscribe()) {
            new XXTT_NEWAPi().xxhUnSubscribe(rootView.getContext(), model, new XXTT_ApiListenerImp() {
                @Override
                public void onSuccess(Object apiResult, String responseBody) {
                    model.setSubscribe(false);
                    setSubscribe();
                }

                @Override
                public void onError(int resultCode, String responseBody) {
                    // Only result code 220001 is handled here: the flag is cleared and the
                    // server's response text is shown as a toast. Any other error leaves the state
                    // untouched.
                    if (resultCode == 220001) {
                        model.setSubscribe(false);
                        setSubscribe();
                        CustomeToast.showToast(ToutiaoApplication.getContext(), responseBody);
                    }
                }
            });
        } else {
            // Only onSuccess is overridden here, so the toggle stays unsubscribed unless this
            // request succeeds.
            new XXTT_NEWAPi().xxhSubscribe(rootView.getContext(), model, new XXTT_ApiListenerImp() {
                @Override
                public void onSuccess(Object apiResult, String responseBody) {
                    model.setSubscribe(true);
                    setSubscribe();
                }
            });
        }

    }

    /**
     * Reads both rootView and model, so it must run after onBindViews and after a model is bound.
     * Each branch changes label, text colour and background together.
     */
    public void setSubscribe() {
        if (model.isSubscribe()) {
            tvSubscribe.setText("已订阅");
            tvSubscribe.setTextColor(rootView.getContext().getResources().getColor(R.color.study_mark_list_subscribed));
            tvSubscribe.setBackgroundResource(R.drawable.bg_subscribe_subcribed);
        } else {
            tvSubscribe.setText("订阅");
            tvSubscribe.setTextColor(rootView.getContext().getResources().getColor(R.color.study_mark_list_unsubscribed));
            tvSubscribe.setBackgroundResource(R.drawable.bg_subscribe_unsubcribed);
        }
    }
}
