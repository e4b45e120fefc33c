package com.solralix.x585.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.solralix.x585.entity.PushAd;

/**
 * What the "find" page shows: its advert tiles.
 */
public class FindData implements Serializable {

	private static final long serialVersionUID = -2450419563693337414L;

	private List<PushAd> ads = new ArrayList<PushAd>();

	public List<PushAd> getAds() {
		return ads;
	}
}
