/*
 * Turns a tapped push payload into navigation. The payload's custom content picks a push type, and
 * each type does one of four things: opens an in-app detail screen, opens a web view, hands a
 * download link to an external viewer, or posts a subscription-refresh event on the application
 * bus.
 */
package com.talrolor.xxtt.push;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.talrolor.model.BusEvent;
import com.talrolor.model.PushModel;
import com.talrolor.utils.ActivityJumper;
import com.talrolor.utils.MyLog;
import com.talrolor.xxtt.ToutiaoApplication;
import com.talrolor.xxtt.ToutiaoWebview;
import com.talrolor.xxtt.presenter.XXTTHomeSubscribePresenter;

public class PushAction {


    /**
     * Dispatches on the string push type, and unknown types do nothing. Under type "1", item types
     * other than 1, 3 and 5 also do nothing. Custom content must be non-null, because the switch
     * reads it before any branch is chosen.
     */
    public static void actionToDo(Context context, PushModel pushModel) {
        Intent gotoActivity = new Intent();
        // NEW_TASK is set because the context can be a receiver context rather than an activity,
        // as it is from PushOnClickReceiver. Only types "2" and "3" start this intent.
        gotoActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        switch ( pushModel.getCustom_content().getPushType()) {
            case "1":
                switch (pushModel.getCustom_content().getItemType()) {
                    case 5:
                        ActivityJumper.intoSexBeautyActivityl(context, pushModel.getCustom_content().getItemId(), pushModel.getCustom_content().getItemType(),false);
                        break;
                    case 3:
                    // Item types 3 and 1 share the article detail screen, while type 5 goes to its
                    // own screen with the flag false.
                    case 1:
                        ActivityJumper.intoArticleDetail(context, pushModel.getCustom_content().getItemId(), pushModel.getCustom_content().getItemType());
                        break;
                    default:
                        break;
                }
                break;
            case "2":
                gotoActivity.setClass(context, ToutiaoWebview.class);
                gotoActivity.putExtra("title", pushModel.getTitle());
                gotoActivity.putExtra("url", pushModel.getCustom_content().getJump());
                MyLog.d(gotoActivity.toString());
                context.startActivity(gotoActivity);
                break;
            case "3":
                // Type "3" leaves the app: the download URI is handed to whatever app resolves
                // ACTION_VIEW for it.
                gotoActivity.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(pushModel.getCustom_content().getDownload());
                gotoActivity.setData(content_url);
                context.startActivity(gotoActivity);
                break;
            case "4":
                // Type "4" opens no screen; it marks the subscribe presenter for refresh and posts
                // a bus event with code 276 to subscribers.
                XXTTHomeSubscribePresenter.changeToRefresh();
                ToutiaoApplication.bus.post(new BusEvent(276));
                break;
            default:
                break;
        }
    }

}
