/*
 * Tracks which push channels are active as bits of one process-wide int. Each channel constant is
 * a distinct power of two: addChannel sets its bit, delChannel clears it, and isChannelEnable
 * tests it. convert maps a platform type to its bit.
 */
package com.dralania.student.push;

import com.baijiahulian.common.push.BJPlatformType;

public class BJPushUtils {
    //推送渠道状态，按位标记
    public static final int PUSH_CHANNEL_BAIDU = 1;
    public static final int PUSH_CHANNEL_XIAOMI = 2;
    public static final int PUSH_CHANNEL_JPUSH = 4;
    public static final int PUSH_CHANNEL_GETUI = 8;
    public static final int PUSH_CHANNEL_HUAWEI = 16;
    /**
     * Example: adding BAIDU (1) and GETUI (8) gives 9, and then deleting GETUI gives 9 & ~8 = 1.
     */
    public static int APP_PUSH_STATUS = 0;
    //添加PUSH渠道
    public static void addChannel(int CHANNEL){
        APP_PUSH_STATUS |= CHANNEL;
    }
    //删除PUSH渠道
    public static void delChannel(int CHANNEL){
        APP_PUSH_STATUS &= ~CHANNEL;
    }

    //判断PUSH渠道是否有效，注意：默认是无渠道的，必须添加渠道
    public static boolean isChannelEnable(int CHANNEL){
        boolean isEnable = false;
        // Only a single known channel constant can match. A combined value such as 3, or 0, falls
        // to default and returns false.
        switch (CHANNEL){
            case PUSH_CHANNEL_BAIDU:
                if((APP_PUSH_STATUS & PUSH_CHANNEL_BAIDU) >0){
                    isEnable = true;
                }
                break;
            case PUSH_CHANNEL_XIAOMI:
                if((APP_PUSH_STATUS & PUSH_CHANNEL_XIAOMI) >0){
                    isEnable = true;
                }
                break;
            case PUSH_CHANNEL_JPUSH:
                if((APP_PUSH_STATUS & PUSH_CHANNEL_JPUSH) >0){
                    isEnable = true;
                }
                break;
            case PUSH_CHANNEL_GETUI:
                if((APP_PUSH_STATUS & PUSH_CHANNEL_GETUI) >0){
                    isEnable = true;
                }
                break;
            case PUSH_CHANNEL_HUAWEI:
            	if((APP_PUSH_STATUS & PUSH_CHANNEL_HUAWEI) >0){
                    isEnable = true;
            	}
                break;
            default:
                isEnable = false;
                break;
        }
        return isEnable;
    }

    /**
     * Unrecognised platform types map to 0. addChannel and delChannel leave the status unchanged
     * for 0, and isChannelEnable reports it as disabled.
     */
    public static int convert(BJPlatformType type) {
        return type == BJPlatformType.Baidu ? BJPushUtils.PUSH_CHANNEL_BAIDU :
                (type == BJPlatformType.Getui ? BJPushUtils.PUSH_CHANNEL_GETUI :
                        (type == BJPlatformType.Xiaomi ? BJPushUtils.PUSH_CHANNEL_XIAOMI : (type == BJPlatformType.Huawei
                        		? BJPushUtils.PUSH_CHANNEL_HUAWEI : (type == BJPlatformType.Jpush ? BJPushUtils.PUSH_CHANNEL_JPUSH : 0))));
    }
}
