package com.valravia.plugins.share.fragment;

/**
 * Recommending the app to friends: the share panel, filled from the ShareModel that
 * IntentManager.getRecoommendIntent passes.
 */
public class RecommendAppFragment extends ShareFragment {
}
