/*
 * Static helpers that build an Intent for each screen, put in the extras that screen reads under
 * fixed string keys, and start it. Helpers use startActivity, or startActivityForResult with
 * request code 100 (report), 101 (comment detail) or 103 (sub-channel). PushMessageJump turns a
 * numeric item type into a call to one of these helpers. Helpers that cast the context to Activity
 * need an Activity context. Helpers that set FLAG_ACTIVITY_NEW_TASK can also be started from other
 * contexts. Login and the message screen go through XXTTJieGsxUtil or a uTils dialog rather than a
 * direct intent.
 */
package com.talrolor.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.xuexitoutiao.my_image_browser.TtImageBrowserActivity;
import com.talrolor.model.ShieldEvent;
import com.talrolor.model.XxhSubscribeList;
import com.talrolor.xxtt.ArticleCommentActivity;
import com.talrolor.xxtt.ReportActivity;
import com.talrolor.xxtt.ToutiaoApplication;
import com.talrolor.xxtt.ToutiaoChannelManageActivity;
import com.talrolor.xxtt.ToutiaoLoginActivity;
import com.talrolor.xxtt.ToutiaoShieldActivity;
import com.talrolor.xxtt.ToutiaoWebview;
import com.talrolor.xxtt.TtAdviceActivity;
import com.talrolor.xxtt.TtMyMessageActivity;
import com.talrolor.xxtt.TtSettingActivity;
import com.talrolor.xxtt.TtUserInfoEditActivity;
import com.talrolor.xxtt.XXTT_ArticleDetailActivity;
import com.talrolor.xxtt.XXTT_ChioceChannelActivity;
import com.talrolor.xxtt.XXTT_SKDKMainActivity;
import com.talrolor.xxtt.XXTT_SUBchannelActivity;
import com.talrolor.xxtt.XXTT_SendCommentActivity;
import com.talrolor.xxtt.XXTT_SexBeautyActivity;
import com.talrolor.xxtt.XXTT_SubscribeDetailActivity;
import com.talrolor.xxtt.XXTT_ToutiaoMainActivity;
import com.talrolor.xxtt.adapter.TtADDataSource;
import com.talrolor.xxtt.presenter.XXTTHomeSubscribePresenter;
import com.talrolor.xxtt.sdkclass.XXTTJieGsxUtil;

public class ActivityJumper {
    /**
     * Type -1 opens the url in the web view with an empty title, and type 6 does the same with the
     * title "活动". Type 5 opens comment detail with isShowsmallArticle true. Types 1 and 3 open
     * article detail. Type 7 opens XXTT_SexBeautyActivity without jumping to the comment list. Any
     * other type does nothing. itemId is ignored for the web view cases, and url is ignored for
     * the rest.
     */
    public static void PushMessageJump(Context context, long itemId, int itemType, String url) {
        switch (itemType) {
            case -1:
                intoWebview(context, url, "");
                break;
            case 5:
                // The three-argument overload checks the context type, so this case works whether
                // or not the context is an Activity.
                intoCommentDetailActivity(context, itemId, true);

                break;
            case 1:
            case 3:
                intoArticleDetail(context, itemId, itemType);
                break;
            case 6:
                intoWebview(context, url, "活动");
                break;
            case 7:
                intoSexBeautyActivityl(context, itemId, itemType, false);
                break;
            default:
                break;
        }
    }


    public static void intoSetting(Context context) {
        Intent intent = new Intent(context, TtSettingActivity.class);
        context.startActivity(intent);
    }

    public static void intoArticleDetail(Context context, long itemId, int itemType) {
        // Calls the four-argument form with isShowtitleHead set to true.
        intoArticleDetail(context, itemId, itemType, true);
    }

    public static void intoArticleDetail(Context context, long itemId, int itemType, boolean isShowtitleHead) {
        Intent intent = new Intent();
        intent.putExtra("itemId", itemId);
        intent.putExtra("itemType", itemType);
        intent.putExtra("isShowtitleHead", isShowtitleHead);
        // FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an Activity; the flag
        // is applied on every call, including calls from an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, XXTT_ArticleDetailActivity.class);
        context.startActivity(intent);
    }


    /**
     * Sets the same itemId and itemType extras as article detail, plus isJumpCommentList, and uses
     * the same new-task flag.
     */
    public static void intoSexBeautyActivityl(Context context, long itemId, int itemType, boolean isJumpCommentList) {
        Intent intent = new Intent();
        intent.putExtra("itemId", itemId);
        intent.putExtra("itemType", itemType);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("isJumpCommentList", isJumpCommentList);
        intent.setClass(context, XXTT_SexBeautyActivity.class);
        context.startActivity(intent);
    }


    /**
     * The context must be an Activity because it is cast for startActivityForResult with code 101.
     * isShowsmallArticle is not put here, so the target gets whatever default it reads for a
     * missing extra.
     */
    public static void intoCommentDetailActivity(Context context, long commentId) {
        Intent intent = new Intent();
        intent.putExtra("commentId", commentId);
        intent.setClass(context, ArticleCommentActivity.class);
        ((Activity) context).startActivityForResult(intent, 101);
    }

    public static void intoCommentDetailActivity(Context context, long commentId, boolean isShowsmallArticle) {
        Intent intent = new Intent();
        intent.putExtra("commentId", commentId);
        intent.putExtra("isShowsmallArticle", isShowsmallArticle);
        intent.setClass(context, ArticleCommentActivity.class);
        // An Activity context gets a result under code 101. Any other context starts a new task
        // instead, and no result comes back.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, 101);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }


    /**
     * Puts url and title as extras and adds no flags.
     */
    public static void intoWebview(Context context, String url, String title) {
        Intent inten = new Intent(context, ToutiaoWebview.class);
        inten.putExtra("url", url);
        inten.putExtra("title", title);
        context.startActivity(inten);

    }

    /**
     * Sends the anchor view's screen position and height to ToutiaoShieldActivity.
     * getLocationOnScreen fills location with the absolute top-left corner, for example {40, 820},
     * which gives x=40 and y=820. Under the short keys c, x, y, h and p it also passes the channel
     * id, these values and the current position, plus the item id, item type and unlike list.
     */
    public static void intoShieldActivity(final Context context, ShieldEvent event) {
        int x;//求出目标的坐标
        int y;
        int h;//求出高度
        View source = event.getSource();
        int[] location = new int[2];//一个整型数组，用来存储控件的坐标
        source.getLocationOnScreen(location);//获取屏幕上的绝对坐标
        x = location[0];//x坐标就出来了
        y = location[1];//y坐标也出来了
        // getMeasuredHeight returns the result of the last measure pass, so the view is measured
        // first.
        ViewUtils.measureView(source);//测量宽度和高度
        h = source.getMeasuredHeight();
        Intent intent = new Intent(context, ToutiaoShieldActivity.class);
        intent.putExtra("c", event.getChannelId());
        intent.putExtra("x", x);
        intent.putExtra("y", y);
        intent.putExtra("h", h);
        intent.putExtra("p", event.getCurrentPosition());
        intent.putExtra("itemId", event.getItemId());
        intent.putExtra("itemType", event.getItemType());
        intent.putParcelableArrayListExtra("unlikes", event.getUnLike());
        context.startActivity(intent);
    }


    public static void intoLoginActivity(Context context, int key) {
        // The cast makes the null pick the AfterLoginListener overload; without it, a bare null
        // would be ambiguous with the String overload. The key argument is passed to nothing.
        intoLoginActivity(context, (XXTTJieGsxUtil.AfterLoginListener)null);
    }

    public static void intoLoginActivity(final Context context, XXTTJieGsxUtil.AfterLoginListener afterLoginListener) {
        // The context must be an Activity because of this cast; the login flow and the listener
        // are handed to XXTTJieGsxUtil.loginAction.
        XXTTJieGsxUtil.loginAction((Activity) context, afterLoginListener);

    }

    /**
     * Opens ToutiaoLoginActivity with entry set to the caller's value, the fixed title and button
     * label "登录", and protocl set to true.
     */
    public static void intoLoginActivity(Context context, String enteyValue) {
        Intent intent1 = new Intent(context, ToutiaoLoginActivity.class);
        intent1.putExtra("entry", enteyValue);
        intent1.putExtra("title", "登录");
        intent1.putExtra("button", "登录");
        intent1.putExtra("protocl", true);
        context.startActivity(intent1);
    }
    /**
     * Sends the same extras as the two-argument form, plus phoneNumber.
     */
    public static void intoLoginActivity(Context context, String enteyValue, String phoneNumber) {
        Intent intent1 = new Intent(context, ToutiaoLoginActivity.class);
        intent1.putExtra("entry", enteyValue);
        intent1.putExtra("title", "登录");
        intent1.putExtra("button", "登录");
        intent1.putExtra("protocl", true);
        intent1.putExtra("phoneNumber", phoneNumber);
        context.startActivity(intent1);
    }

    public static void intoChannelManageActivity(Context context) {
        Intent intent = new Intent(context, ToutiaoChannelManageActivity.class);
        context.startActivity(intent);
    }

    public static void intoChannelManageActivity(Context context, int channelId) {
        Intent intent = new Intent(context, ToutiaoChannelManageActivity.class);
        intent.putExtra("channelId", channelId);
        context.startActivity(intent);
    }

    /**
     * Takes an Activity directly, so no cast is needed, and starts for a result with request code
     * 103.
     */
    public static void intoXXTT_SUBchannelActivity(Activity context, int channelId, int parentId, String name) {
        Intent intent = new Intent(context, XXTT_SUBchannelActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("parentId", parentId);
        intent.putExtra("channelId", channelId);
        context.startActivityForResult(intent, 103);
    }

    /**
     * Unlike the Activity overload, this one returns no result, and it adds blockId and the fixed
     * entry "entry_stick_block".
     */
    public static void intoXXTT_SUBchannelActivity(Context context, int channelId, int parentId, int blockId, String name) {
        Intent intent = new Intent(context, XXTT_SUBchannelActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("parentId", parentId);
        intent.putExtra("channelId", channelId);
        intent.putExtra("blockId", blockId);
        intent.putExtra("entry", "entry_stick_block");
        context.startActivity(intent);

    }

    public static void intoTtAdviceActivity(Context context) {
        Intent intent = new Intent(context, TtAdviceActivity.class);
        context.startActivity(intent);
    }

    /**
     * Note the argument order: the context comes last. It must be an Activity because of the cast,
     * and the result comes back under request code 100.
     */
    public static void intoReportActivity(long topicId, int topicType, Context context) {
        Intent intent = new Intent(context, ReportActivity.class);
        intent.putExtra("topicId", topicId);
        intent.putExtra("topicType", topicType);
        ((Activity) context).startActivityForResult(intent, 100);
    }

    public static void intoTtUserInfoEditActivity(Context context, String enteyValue) {
        Intent intent = new Intent(context, TtUserInfoEditActivity.class);
        intent.putExtra("entry", enteyValue);
        context.startActivity(intent);
    }

    public static void intoChioceChannelActivity(Context context) {
        Intent intent = new Intent(context, XXTT_ChioceChannelActivity.class);
        context.startActivity(intent);
    }

    public static void intoMainActivity(Context context) {
        Intent intent = new Intent(context, XXTT_ToutiaoMainActivity.class);
        context.startActivity(intent);
    }

    public static void intSdkMainActitiy(Context context) {
        Intent intent = new Intent(context, XXTT_SKDKMainActivity.class);
        context.startActivity(intent);
    }

    public static void intoSendCommentActivity(Context context, boolean isshowSelect, long markId) {
        Intent intent = new Intent(context, XXTT_SendCommentActivity.class);
        intent.putExtra("isshowSelect", isshowSelect);
        intent.putExtra("markId", markId);
        context.startActivity(intent);
    }

    /**
     * Calls the four-argument form with a null AfterLoginListener.
     */
    public static void intoMessageActivity(int systemNumber, int userNumber, Context context) {
        intoMessageActivity(systemNumber,userNumber,context,null);
    }

    public static void intoMessageActivity(int systemNumber,int userNumber,final Context context, XXTTJieGsxUtil.AfterLoginListener afterLoginListener) {
        // When ToutiaoApplication.user is null, the message screen is not opened;
        // uTils.shouDelDialog runs instead with 0 and the listener. Otherwise the system and user
        // counts go in a Bundle under the keys "system" and "user".
        if (ToutiaoApplication.user == null) {
            uTils.shouDelDialog(context, 0, afterLoginListener);
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("system", systemNumber);
            bundle.putInt("user", userNumber);
            Intent intent = new Intent(context, TtMyMessageActivity.class);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }

    public static void intoImageBrowserActivity(Context context, String[] strs, int position) {
        // Wraps the url array in TtADDataSource and opens the browser at the given index, with
        // false as the last flag.
        TtImageBrowserActivity.startBrowser(context, new TtADDataSource(strs), position, false);
    }

    public static void intoStudyMarkDetail(Context context, XxhSubscribeList.XxhIntosBean model) {
        // XXTTHomeSubscribePresenter.upDataToRead runs on the model before the detail screen
        // opens, which receives only the sourceId and a fixed entry.
        XXTTHomeSubscribePresenter.upDataToRead(context, model);
        Intent intent=new Intent(context,XXTT_SubscribeDetailActivity.class);
        intent.putExtra("entry","XxhIntosItemView");
        intent.putExtra("sourceId",model.getSourceId());
        context.startActivity(intent);
    }
}
