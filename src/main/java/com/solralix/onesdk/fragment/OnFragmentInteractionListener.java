/*
 * Host callback through which a fragment requests another fragment, passing a bundle.
 */
package com.solralix.onesdk.fragment;

import android.os.Bundle;

public interface OnFragmentInteractionListener {

    public void onFragmentInteraction(String changeFragment, Bundle bundle);

}
