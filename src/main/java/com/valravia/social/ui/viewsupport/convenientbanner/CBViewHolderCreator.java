package com.valravia.social.ui.viewsupport.convenientbanner;

/** Makes the holder of one banner page. */
public interface CBViewHolderCreator<Holder> {
    Holder createHolder();
}
