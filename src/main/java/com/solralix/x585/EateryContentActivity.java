package com.solralix.x585;

/**
 * A dining hall (饭堂) post: the post screen (ContentActivity, same extras "slm", "spid"), in which
 * the picture browser also offers likes. Its GetCommentListener is ContentActivity's.
 */
public class EateryContentActivity extends ContentActivity {
}
