/*
 * Contract in which the presenter sets subscription state from a flag and the view shows detail
 * strings and subscribe state.
 */
package com.talrolor.xxtt.contract;

public interface XXTTStudyMarkDetailContract {

    interface view {
        void setNoSubscribe();

        void setSubscribe();

        void setData(String file_path, String name, String mcde, String descs);
    }

    interface presenter {
        void setSubscribeState(boolean is_sa);

        void httpGetXxhDetail(int like);
    }

}
