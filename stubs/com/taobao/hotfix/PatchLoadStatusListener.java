// Stand-in for the Aliyun HotFix SDK's listener (com.taobao.hotfix.PatchLoadStatusListener), which no registry
// serves.
package com.taobao.hotfix;

public interface PatchLoadStatusListener {
    void onload(int mode, int code, String info, int handlePatchVersion);
}
