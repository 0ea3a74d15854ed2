package com.valravia.hubble.sdk.upgrade;

import com.baijiahulian.common.networkv2.HttpException;

public interface AppCheckUpdateCallback {

    void onSuccess(AppUpdateModel appUpdateModel);

    void onFailure(HttpException e);
}
