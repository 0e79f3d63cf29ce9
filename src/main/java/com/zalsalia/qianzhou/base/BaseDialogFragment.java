/*
 * Lets a dialog fragment be shown with just a FragmentManager, using the concrete subclass's
 * simple name as its tag.
 */
package com.zalsalia.qianzhou.base;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

public abstract class BaseDialogFragment extends DialogFragment {

    public void show(FragmentManager manager) {
        super.show(manager, getClass().getSimpleName());
    }
}
