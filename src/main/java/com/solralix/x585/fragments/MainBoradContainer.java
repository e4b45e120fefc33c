package com.solralix.x585.fragments;

import android.support.v4.app.Fragment;

/**
 * Fragment with no views or behaviour of its own.
 */
public class MainBoradContainer extends Fragment {

    public MainBoradContainer() {
        // Required empty public constructor
    }

}
