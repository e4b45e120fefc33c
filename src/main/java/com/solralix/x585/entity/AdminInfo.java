/*
 * Holds the logged-in account's extra state on top of UserInfo: permission codes, linked-account
 * flags, per-source contact versions and token expiry times. fromLoginJson fills an instance from
 * a login response, and parseAuthority refreshes only the permission codes. The RIGHT_ constants
 * are the codes the rights list is compared against. The login's maxBest is also written into the
 * app-wide field, and getHasRegist yields to the app's test flag.
 */
package com.solralix.x585.entity;

import com.solralix.x585.SolraLixDragonApp;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

public class AdminInfo extends UserInfo{
	
	private static final long serialVersionUID = 112342354L;
	
	/**
	 * Numeric permission codes in the same form the server sends in the "fcodes" array, for
	 * comparing with entries of getRights().
	 */
	public static final int RIGHT_ADMIN = 0;
	public static final int RIGHT_PASS = 101;
	public static final int RIGHT_UPDATA = 102;
	public static final int RIGHT_ADDSP = 103;
	public static final int RIGHT_TITLE = 104;
	public static final int RIGHT_GET_TIMELINE_LIST = 100;
	public static final int RIGHT_DEL = 200;
	public static final int RIGHT_SAVEAPPIMG = 300;
	public static final int RIGHT_LOCKAPPIMG = 310;
	public static final int RIGHT_APPRAISE = 110;
	public static final int RIGHT_BEST = 111;

	private int maxBest;
	private long qqExpire;
	private long sinaExpire;
	private long renrenExpire;
	private long facebookExpire;
	/**
	 * Holds the server's "fcodes". It starts empty and each parse rebuilds it rather than merging
	 * into it.
	 */
	private ArrayList<Integer> rights = new ArrayList<Integer>();
	private int active;
	private boolean hasSina;
	private boolean hasQQ;
	private boolean hasRenren;
	private boolean hasMobile;
	private boolean hasEmail;
	private boolean hasFace;
	
	private boolean isFirstSNSLogin;
	private String email="";
	private int contactVer;
	private int sinaVer;
	private int renrenVer;
	private int qqVer;
	private int emailVer;
	private int hasRegist = 0;
	
	



	public long getQqExpire() {
		return qqExpire;
	}

	public void setQqExpire(long qqExpire) {
		this.qqExpire = qqExpire;
	}

	public long getSinaExpire() {
		return sinaExpire;
	}

	public void setSinaExpire(long sinaExpire) {
		this.sinaExpire = sinaExpire;
	}

	public long getRenrenExpire() {
		return renrenExpire;
	}

	public void setRenrenExpire(long renrenExpire) {
		this.renrenExpire = renrenExpire;
	}

	public long getFacebookExpire() {
		return facebookExpire;
	}

	public void setFacebookExpire(long facebookExpire) {
		this.facebookExpire = facebookExpire;
	}

	public int getActive() {
		return active;
	}

	public void setActive(int active) {
		this.active = active;
	}
	
	public int getMaxBest() {
		return maxBest;
	}

	public void setMaxBest(int maxBest) {
		this.maxBest = maxBest;
	}

	/**
	 * Recreates an empty list if setRights(null) was called, so callers never get null here.
	 */
	public ArrayList<Integer> getRights() {
		if (rights == null) {
			rights = new ArrayList<Integer>();
		}
		return rights;
	}

	public void setRights(ArrayList<Integer> rights) {
		this.rights = rights;
	}
	
	public int getHasRegist() {
		// While SolraLixDragonApp.fortest is set, this always reports 1, whatever value was stored.
		return SolraLixDragonApp.fortest ? 1 : hasRegist;
	}
	
	public void setHasRegist(int hasRegist) {
		this.hasRegist = hasRegist;
	}
	
	public void parseAuthority(JSONObject jsonObject) {
		JSONArray rights = jsonObject.optJSONArray("fcodes");
		// The list is cleared first, so a response without "fcodes" leaves no rights at all rather
		// than the old ones. optInt turns a non-numeric entry into 0.
		getRights().clear();
		if (rights != null) {
			int len = rights.length();
			for(int i=0;i<len;i++) {
				getRights().add(rights.optInt(i));
			}
		}
	}
	
	/**
	 * Fills the given instance in place from a login response. Through the opt getters, missing
	 * string keys become "" and missing numbers become 0. Expiry times, active, hasFace and
	 * emailVer are not touched here.
	 */
	public static void fromLoginJson(AdminInfo adminInfo,JSONObject jsonObject) {
		JSONArray rights = jsonObject.optJSONArray("fcodes");
		adminInfo.getRights().clear();
		if (rights != null) {
			int len = rights.length();
			for(int i=0;i<len;i++) {
				adminInfo.getRights().add(rights.optInt(i));
			}
		}
		adminInfo.setId(jsonObject.optString("uid"));
		adminInfo.setNickname(jsonObject.optString("nick"));
		adminInfo.setHeadimage(jsonObject.optString("headface"));
		
		adminInfo.setContactVer(jsonObject.optInt("contactversion"));
		adminInfo.setSinaVer(jsonObject.optInt("sinaversion"));
		adminInfo.setRenrenVer(jsonObject.optInt("renrenversion"));
		adminInfo.setQqVer(jsonObject.optInt("qqversion"));
		adminInfo.setEmail(jsonObject.optString("email"));
		adminInfo.setHasRegist(jsonObject.optInt("hasregist"));
		adminInfo.setRcode(jsonObject.optInt("rcode"));
		adminInfo.setMaxBest(jsonObject.optInt("maxBest"));
		// maxBest is also copied into the app-wide SolraLixDragonApp.maxBest, so the last login
		// parsed decides the global value.
		SolraLixDragonApp.maxBest = jsonObject.optInt("maxBest");
		
		// Only an exact 1 counts as linked. The mobile number is written only in that case, so
		// otherwise the previously stored number stays.
		if (jsonObject.optInt("hasmobile") == 1) {
			adminInfo.setHasMobile(true);
			adminInfo.setMobile(jsonObject.optString("mobile"));
		}else {
			adminInfo.setHasMobile(false);
		}

		if (jsonObject.optInt("hassina") == 1) {
			adminInfo.setHasSina(true);
		}else {
			adminInfo.setHasSina(false);
		}
		
		if (jsonObject.optInt("hasrenren") == 1) {
			adminInfo.setHasRenren(true);
		}else {
			adminInfo.setHasRenren(false);
		}
		
		if (jsonObject.optInt("hasqq") == 1) {
			adminInfo.setHasQQ(true);
		}else {
			adminInfo.setHasQQ(false);
		}
		
		if (jsonObject.optInt("hasemail") == 1) {
			adminInfo.setHasEmail(true);
		}else {
			adminInfo.setHasEmail(false);
		}

		// Cleared first, so any positive "isfirst", e.g. 2 as well as 1, sets the flag, and 0, a
		// negative value or a missing key leaves it false.
		adminInfo.setFirstSNSLogin(false);
		if(jsonObject.optInt("isfirst")>0){
			adminInfo.setFirstSNSLogin(true);
		}

	}
	


	public boolean isHasEmail() {
		return hasEmail;
	}

	public void setHasEmail(boolean hasEmail) {
		this.hasEmail = hasEmail;
	}

	public int getEmailVer() {
		return emailVer;
	}

	public void setEmailVer(int emailVer) {
		this.emailVer = emailVer;
	}

	public int getContactVer() {
		return contactVer;
	}



	public void setContactVer(int contactVer) {
		this.contactVer = contactVer;
	}



	public int getSinaVer() {
		return sinaVer;
	}



	public void setSinaVer(int sinaVer) {
		this.sinaVer = sinaVer;
	}



	public int getRenrenVer() {
		return renrenVer;
	}



	public void setRenrenVer(int renrenVer) {
		this.renrenVer = renrenVer;
	}



	public int getQqVer() {
		return qqVer;
	}



	public void setQqVer(int qqVer) {
		this.qqVer = qqVer;
	}



	public boolean isHasSina() {
		return hasSina;
	}



	public void setHasSina(boolean hasSina) {
		this.hasSina = hasSina;
	}



	public boolean isHasQQ() {
		return hasQQ;
	}



	public void setHasQQ(boolean hasQQ) {
		this.hasQQ = hasQQ;
	}



	public boolean isHasRenren() {
		return hasRenren;
	}



	public void setHasRenren(boolean hasRenren) {
		this.hasRenren = hasRenren;
	}



	public boolean isHasMobile() {
		return hasMobile;
	}



	public void setHasMobile(boolean hasMobile) {
		this.hasMobile = hasMobile;
	}



	/**
	 * A null email is reported as "", so callers can compare it without a null check.
	 */
	public String getEmail() {
		return email==null?"":email;
	}



	public void setEmail(String email) {
		this.email = email;
	}



	public boolean isFirstSNSLogin() {
		return isFirstSNSLogin;
	}



	public void setFirstSNSLogin(boolean isfirst) {
		this.isFirstSNSLogin = isfirst;
	}

	public void setHasFace(boolean hasFace) {
		this.hasFace = hasFace;
	}

	public boolean isHasFace() {
		return hasFace;
	}



	/**
	 * Prints the stored hasRegist field rather than getHasRegist, so under the test flag the text
	 * can differ from what the getter returns.
	 */
	@Override
	public String toString() {
		return "AdminInfo [hasSina=" + hasSina + ", hasQQ=" + hasQQ
				+ ", hasRenren=" + hasRenren + ", hasMobile=" + hasMobile
				+ ", hasEmail=" + hasEmail + ", isFirstSNSLogin="
				+ isFirstSNSLogin + ", email=" + email + ", contactVer="
				+ contactVer + ", sinaVer=" + sinaVer + ", renrenVer="
				+ renrenVer + ", qqVer=" + qqVer + ", emailVer=" + emailVer
				+ ", hasRegist=" + hasRegist + "]";
	}


	
}
