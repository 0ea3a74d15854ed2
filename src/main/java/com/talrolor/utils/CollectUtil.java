package com.talrolor.utils;

import android.view.View;
import android.widget.ImageButton;

import com.talrolor.api.ApiListener;
import com.talrolor.api.TouTiaoTopicApi;
import com.talrolor.model.XXTT_ItemArticleModel;
import com.talrolor.model.reuslt.ResultModel;

/**
 * The collect (收藏) star of a feed row: shows the item's state, and a tap on the area asks the
 * server to collect or uncollect; the star and the item follow once the server agrees.
 */
public class CollectUtil {
    public static void initCollect(final ImageButton collect, View area, final XXTT_ItemArticleModel item) {
        collect.setSelected(item.isCollect());
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final boolean favor = !item.isCollect();
                new TouTiaoTopicApi().Collect(item.getItemId(), item.getItemType(), favor ? 1 : 0, v.getContext(), new ApiListener<ResultModel>() {
                    @Override
                    public void onSuccess(ResultModel result, String info) {
                        if (result != null && result.getStatus() != null && result.getStatus().getCode() == 0) {
                            item.setIsCollect(favor);
                            collect.setSelected(favor);
                            CustomeToast.showToastORshowIMG(v.getContext(), favor ? "收藏成功" : "取消收藏", true);
                        }
                    }

                    @Override
                    public void onFailed(int code, String info) {
                        CustomeToast.showToastNoRepeat(v.getContext(), info);
                    }
                });
            }
        };
        collect.setOnClickListener(listener);
        if (area != null) {
            area.setOnClickListener(listener);
        }
    }
}
