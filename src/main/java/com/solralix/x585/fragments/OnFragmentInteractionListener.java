package com.solralix.x585.fragments;

import android.os.Bundle;

/**
 * Lets a fragment pass an interaction on to its hosting activity.
 */
public interface OnFragmentInteractionListener {
    /**
     * The tag says which interaction took place, and args carries its data.
     */
    public void onFragmentInteraction(String tag, Bundle args);
}
