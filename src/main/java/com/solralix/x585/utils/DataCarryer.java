package com.solralix.x585.utils;

import com.solralix.x585.entity.StarVoteRankModel;
import com.solralix.x585.entity.XFile;

/**
 * Hands large lists from one screen to the next without putting them through an Intent: the
 * pictures of the open post, its video count and the last vote ranking.
 */
public class DataCarryer {

	public static java.util.ArrayList<XFile> picFiles = new java.util.ArrayList<XFile>();

	public static int videoSize = 0;

	public static java.util.List<StarVoteRankModel> voteRankModels;
}
