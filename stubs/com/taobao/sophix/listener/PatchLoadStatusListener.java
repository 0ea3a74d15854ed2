// Stand-in for the Aliyun Sophix SDK's listener (com.taobao.sophix.listener.PatchLoadStatusListener), which no
// registry serves.
package com.taobao.sophix.listener;

public interface PatchLoadStatusListener {
    void onLoad(int mode, int code, String info, int handlePatchVersion);
}
