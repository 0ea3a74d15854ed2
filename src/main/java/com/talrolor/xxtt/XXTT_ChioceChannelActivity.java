/*
 * Lets the user pick channels to customize. On resume it fetches the channel list, hands it to the
 * choice-channel view and keeps the same bean list for submitting. The change button asks that
 * view for another batch. The commit button joins the chosen ids into one comma-separated string
 * and submits it. A successful submit posts a bus event and closes the screen, while errors and
 * failures only toast the returned message.
 */
package com.talrolor.xxtt;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.talrolor.api.XXTT_ApiListenerImp;
import com.talrolor.api.XXTT_NEWAPi;
import com.talrolor.model.BusEvent;
import com.talrolor.model.XXTT_ChannelModel;
import com.talrolor.presenter.XXTTChoiceChannelPresenter;
import com.talrolor.utils.ToastUtils;
import com.talrolor.xxtt.base.BaseActivity;

import java.util.List;

public class XXTT_ChioceChannelActivity extends BaseActivity implements View.OnClickListener {


    private XXTTChoiceChannelPresenter rl_choiceChannel;
    private Button btn_commit;
    private View change_brash;
    /**
     * Set only after a successful fetch, so every resume repeats the request until one succeeds;
     * error and failure callbacks leave it false.
     */
    private boolean haveData = false;
    /**
     * Stays null until the first successful fetch, and commit only shows a prompt while it is
     * null; commit reads each bean's isChoose flag from this list.
     */
    private List<XXTT_ChannelModel.ChannelsBean> channelsBeen;
    @Override
    protected void onCreate(Bundle savedInstanceState, String TAG) {
        setContentView(R.layout.xxtt_chioce_channel, false, false, false);
    }

    @Override
    protected void initView() {
        rl_choiceChannel = findViewById(R.id.rl_choiceChannel);
        change_brash = findViewById(R.id.change_brash);
        btn_commit = findViewById(R.id.btn_commit);
    }

    @Override
    protected void initialize() {


    }

    @Override
    protected void initClickListener() {
        change_brash.setOnClickListener(this);
        btn_commit.setOnClickListener(this);
    }

    @Override
    protected void initHttpListener() {

    }

    @Override
    protected void onClickRightLayout() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!haveData) {
            new XXTT_NEWAPi().ClassifyCustomizationList(this, new XXTT_ApiListenerImp<List<XXTT_ChannelModel.ChannelsBean>>() {
                @Override
                public void onSuccess(List<XXTT_ChannelModel.ChannelsBean> channelsBeen, String result) {
                    XXTT_ChioceChannelActivity.this.channelsBeen = channelsBeen;
                    // initView runs in every callback, including error and failure, so the view is
                    // set up even when no data arrives; setData only follows it on success.
                    rl_choiceChannel.initView();
                    rl_choiceChannel.setData(channelsBeen);
                    haveData = true;
                }

                @Override
                public void onError(int result, String info) {
                    rl_choiceChannel.initView();
                    ToastUtils.showToast(info);
                }

                @Override
                public void onFailed(int result, String info) {
                    rl_choiceChannel.initView();
                    ToastUtils.showToast(info);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.change_brash:
                rl_choiceChannel.setCurrentBatch();
                break;
            case R.id.btn_commit:
                commit();
                break;
        }

    }

    /**
     * Joins the ids of chosen beans in list order; the haveDate flag puts a comma before every id
     * except the first. Example: ids 3, 5 and 9 with 3 and 9 chosen give "3,9".
     */
    private void commit() {
        if (channelsBeen==null){
            ToastUtils.showToast("请选择定制频道");
            return;
        }
        boolean haveDate=false;
        StringBuffer sb = new StringBuffer();
        for (XXTT_ChannelModel.ChannelsBean bean : channelsBeen) {
            if (bean.isChoose()){
                if (haveDate){
                    sb.append(",");
                }
                sb.append(bean.getId());
                haveDate=true;

            }

        }
        // An empty list or a list with nothing chosen ends here with a prompt, and no request is
        // sent.
        if (!haveDate){
            ToastUtils.showToast("请选择定制频道");
            return;
        }
        new XXTT_NEWAPi().ClassifyCustomizationAdd(sb.toString(), this, new XXTT_ApiListenerImp<List<XXTT_ChannelModel.ChannelsBean>>(){
            @Override
            public void onSuccess(List<XXTT_ChannelModel.ChannelsBean> channelsBeen, String result) {
                ToastUtils.showToast("定制成功");
                // notify subscribers that the channel customization is done
                BusEvent busEvent = new BusEvent(268435720);
                ToutiaoApplication.bus.post(busEvent);
                finish();
            }

            @Override
            public void onFailed(int result, String info) {
                // The base listener's handling runs first, then the server message is shown.
                super.onFailed(result, info);
                ToastUtils.showToast(info);
            }

            @Override
            public void onError(int result, String info) {
                super.onError(result, info);
                ToastUtils.showToast(info);
            }
        });
    }

    @Override
    public void finish() {
        super.finish();


    }
}
