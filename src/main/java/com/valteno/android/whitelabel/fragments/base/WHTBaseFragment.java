/*
 * Abstract base that makes every screen supply its media config tag.
 */
package com.valteno.android.whitelabel.fragments.base;

import android.support.v4.app.Fragment;

/**
 * Base of the app's screens.
 */
public abstract class WHTBaseFragment extends Fragment {

    public abstract String getMediaConfigTag();
}
