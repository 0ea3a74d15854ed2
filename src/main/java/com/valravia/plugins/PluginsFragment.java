package com.valravia.plugins;

import android.support.v4.app.Fragment;

/**
 * Base of the fragments a ContainerActivity hosts; its arguments are the intent's extras.
 */
public class PluginsFragment extends Fragment {
}
