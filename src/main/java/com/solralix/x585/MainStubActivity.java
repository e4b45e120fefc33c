package com.solralix.x585;

/**
 * StubActivity of the main app (pid 133): shows the fragment given the same way.
 */
public class MainStubActivity extends StubActivity {
}
