/*
 * Declares a single callback that receives a name and a Bundle.
 */
package com.solralix.sdk.moneytree.fragment;

import android.os.Bundle;

public interface OnFragmentInteractionListener {
    public void onFragmentInteraction(String name, Bundle data);
}
