/*
 * Keeps a per-channel list of item ids in AppCacheHolder, stored as JSON under the channel id, and
 * turns the given TextViews grey for ids in that list. The caller owns the in-memory list.
 * initAlReadList fills it from the cache, isAlRead checks it while views are bound, and saveAlRead
 * adds to it and writes the whole list back.
 */
package com.talrolor.utils;

import android.graphics.Color;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.talrolor.xxtt.ToutiaoApplication;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AlReadCacheUtil {
    /**************************已读缓存****************************/
    private static int alReadeColor;

    static {
        // The grey colour is parsed once, when the class loads, and both methods apply it.
        alReadeColor = Color.parseColor("#999999");
    }

    /**
     * The key is the decimal channel id, so channel 12 reads key "12". A missing stored string
     * gives null from Gson, which becomes an empty list. The loaded ids are appended to
     * alReadIdList, so calling this twice on the same list duplicates them. The separately
     * returned list holds only what was loaded.
     */
    public static List initAlReadList(List alReadIdList, int channelId) {
        String alReadListString = AppCacheHolder.getAppCacheHolder(ToutiaoApplication.getContext()).getValueForKey(String.valueOf(channelId));
        Type type = new TypeToken<ArrayList<Long>>() {
        }.getType();
        List<Long> list = MyGson.gson.fromJson(alReadListString, type);
        if (list == null) {
            list = new ArrayList<>();
        }
        alReadIdList.addAll(list);
        return list;
    }

    /**
     * contains compares by equals, so a Long id matches the Long values Gson built from the
     * TypeToken. A match greys every given TextView and returns true, while a miss leaves the
     * views unchanged.
     */
    public static boolean isAlRead(List alReadIdList, Long id, TextView... tvs) {
        boolean isAlRead = false;
        if (alReadIdList.contains(id)) {
            for (TextView tv : tvs) {
                tv.setTextColor(alReadeColor);
            }
            isAlRead = true;
        }
        return isAlRead;
    }

    public static void saveAlRead(List alReadIdList, int channelId, Long id, TextView... tvs) {
        // An id already present is a no-op: nothing is added, recoloured or written. A new id
        // rewrites the channel's whole JSON list, not just the added entry.
        if (!alReadIdList.contains(id)) {
            alReadIdList.add(id);
            for (TextView tv : tvs) {
                tv.setTextColor(alReadeColor);
            }
            AppCacheHolder.getAppCacheHolder(ToutiaoApplication.getContext()).saveKeyValue(String.valueOf(channelId)
                    , MyGson.gson.toJson(alReadIdList));
        }
    }
}
