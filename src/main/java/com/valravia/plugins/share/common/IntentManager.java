/*
 * Builds intents that open share screens inside the calling app. Each intent is limited to the
 * context's own package and uses either the no-animation action or the default action. Its bundle
 * names the fragment class to show under the FRAGMENT key, along with that fragment's data. The
 * JSON variants parse the string with fastjson into a ShareModel and attach it as a Parcelable;
 * the others add plain string extras.
 */
package com.valravia.plugins.share.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.valravia.plugins.share.fragment.RecommendAppFragment;
import com.valravia.plugins.share.fragment.ShareFragment;
import com.valravia.plugins.share.model.ShareModel;

public class IntentManager {
    public static final String ACTIVITY_ACTION_NO_ANIM = "com.valravia.plugins.share.noanim";
    public static final String ACTIVITY_ACTION_DEFAULT = "com.valravia.plugins.share.default";

    public static Intent getShareIntent(Context context, String model) {
        ShareModel shareModel = JSON.parseObject(model, ShareModel.class);
        Intent intent = new Intent(ACTIVITY_ACTION_NO_ANIM);
        // Setting the package stops the implicit action from resolving to activities in other
        // apps.
        intent.setPackage(context.getPackageName());

        Bundle bundle = new Bundle();
        bundle.putString("FRAGMENT", ShareFragment.class.getName());

        bundle.putParcelable("ShareModel", shareModel);

        intent.putExtras(bundle);
        return intent;
    }



    /**
     * 分享图片使用，不使用数据解析
     *
     * @param context
     */
    public static Intent getShareImageIntent(Context context,String shareImagepath) {
        Intent intent = new Intent(ACTIVITY_ACTION_NO_ANIM);
        intent.setPackage(context.getPackageName());

        Bundle bundle = new Bundle();
        bundle.putString("FRAGMENT", ShareFragment.class.getName());
        // Only the path is sent, under imagePath; no ShareModel or text fields are set.
        bundle.putString("imagePath",shareImagepath);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     *  普通分享链接
     * @param context
     * @param title 标题
     * @param content 内容
     * @param url 链接
     * @param shareBanner 封面
     */
    public static Intent getShareIntent(Context context, String title, String content, String url, String shareBanner,String price,String tips) {
        Intent intent = new Intent(ACTIVITY_ACTION_NO_ANIM);
        intent.setPackage(context.getPackageName());

        Bundle bundle = new Bundle();
        bundle.putString("FRAGMENT", ShareFragment.class.getName());

        bundle.putString("title", title);
        bundle.putString("content", content);
        bundle.putString("url", url);
        // The banner argument is stored under the key imgUrl, the same key the five-argument
        // overload's imgUrl parameter ends up in.
        bundle.putString("imgUrl", shareBanner);
        bundle.putString("reward_price",price);
        bundle.putString("reward_tips", tips);
        intent.putExtras(bundle);
        return intent;
    }


    public static Intent getShareIntent(Context context, String title, String content, String url, String imgUrl) {
        // Passes null for price and tips, so reward_price and reward_tips are stored as null.
        return getShareIntent(context, title, content, url, imgUrl, null, null);
    }


    public static Intent getRecoommendIntent(Context context,String data){
        ShareModel shareModel = JSON.parseObject(data, ShareModel.class);
        // Uses the default action instead of the no-animation one and shows RecommendAppFragment.
        Intent intent = new Intent(ACTIVITY_ACTION_DEFAULT);
        intent.setPackage(context.getPackageName());
        Bundle bundle = new Bundle();
        bundle.putString("FRAGMENT", RecommendAppFragment.class.getName());
        bundle.putParcelable("ShareModel", shareModel);
        intent.putExtras(bundle);
        return intent;
    }

}
