package com.solralix.x585;

import com.solralix.x585.Analytics.AnalyticBaseFragmentActivity;

/**
 * Base of the main boards that stand in the place of the square (FTangMainActivity and the
 * international boards): a fragment activity with the analytics and night-mode hooks.
 */
public class BaseMainActivity extends AnalyticBaseFragmentActivity {
}
