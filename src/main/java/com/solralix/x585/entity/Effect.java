/*
 * Describes a selectable video effect and holds the shared static registry of supported effects.
 * Callers must run init before any static lookup and then fill supportEffects. getAvatar reads
 * index 0, while getNormal and the getIndex fallback read the last index, so registration order
 * decides which entries these return. Each effect keeps lazily created lists of video, audio and
 * ending assets, and the get*Asset methods pick one of them at random through getRandomIndex.
 */
package com.solralix.x585.entity;

import android.content.Context;

import java.io.Serializable;

public class Effect implements Serializable{
	/**
	 * Default effID of a new Effect until setEffID runs.
	 */
	public static final int EFFECT_NORMAL = -1;
	public static final int EFFECT_OLD = 4;
	public static final int EFFECT_HORROR = 1;
	public static final int EFFECT_CHRIST = 7;
	public static final int EFFECT_CHAPLIN = 5;
	public static final int EFFECT_AVATAR = 0;
	public static final int EFFECT_CHRISTSNOW = 6;
	public static final int EFFECT_BABY = 2;
	public static final int EFFECT_FAST = 3;
	public static final String EFFECTNAME_AVATAR = "avatar";
	public static final String EFFECTNAME_HORROR = "horror";
	public static final String EFFECTNAME_BABY = "baby";
	public static final String EFFECTNAME_FAST = "fast";
	public static final String EFFECTNAME_OLD = "old";
	public static final String EFFECTNAME_CHAPLIN = "chaplin";
	
	private static final long serialVersionUID = 45009866l;

	/**
	 * Null until init runs, so the static methods below throw a NullPointerException before then;
	 * getNormal and getAvatar also expect the list to be non-empty.
	 */
	public static java.util.ArrayList<Effect> supportEffects; 
	
	public int imgID;
	public int selimgID;
	public int shutterimgID;
	public int effID = EFFECT_NORMAL;
	public String effName;
	
	public String analyticLabel = "";

	/**
	 * Creates a fresh empty list, dropping any effects registered before.
	 */
	public static void init(){
		supportEffects = new java.util.ArrayList<Effect>();
	}
	
	public static int getSupportEffectNum(){
		return supportEffects.size();
	}

	public static Effect getNormal(){
		return supportEffects.get(supportEffects.size()-1);
	}
	
	public static Effect getAvatar(){
		return supportEffects.get(0);
	}
	
	/**
	 * Returns the position of the first entry with a matching effID, or the last position when
	 * none matches; e.g. with five entries and an unknown id it returns 4, the same entry
	 * getNormal gives.
	 */
	public static int getIndex(int effectId){
		int index = supportEffects.size()-1;
		for (int i = 0; i < supportEffects.size(); i++) {
			if(supportEffects.get(i).getEffID() == effectId){
				index = i;
				break;
			}
		}
		return index;
	}

	public java.util.ArrayList<EffectAsset> videodata;
	public java.util.ArrayList<EffectAsset> audiodata;
	public java.util.ArrayList<EffectAsset> ending;
	
	public Effect(){
	}

	public void sendAnalytic(Context context){
	}
	
	public void setEffID(int effID){
		this.effID = effID;
	}
	
	public int getEffID(){
		return effID;
	}
	
	public void setEffName(String effName){
		this.effName = effName;
	}
	
	public String getEffName(){
		return effName;
	}
	
	/**
	 * Creates the list on the first add, so a list filled only through these add methods holds at
	 * least one entry whenever it is non-null.
	 */
	public void addVideodata(String name, int packetNo){
		if(videodata == null){
			videodata = new java.util.ArrayList<EffectAsset>();
		}
		videodata.add(new EffectAsset(name, packetNo));
	}
	
	/**
	 * Returns null when no video asset was added; otherwise one entry chosen at random, so
	 * repeated calls can return different assets.
	 */
	public EffectAsset getVideoAsset(){
		EffectAsset o;
		if(videodata == null) o = null;
		else{
			int randomIndex = getRandomIndex(videodata.size());
			o = videodata.get(randomIndex);
		}
		return o;
	}
	
	public void addAudiodata(int audioId, int packetNo){
		if(audiodata == null){
			audiodata = new java.util.ArrayList<EffectAsset>();
		}
		// Audio assets are named from the id with an "a" prefix, e.g. id 12 gives "a12".
		audiodata.add(new EffectAsset("a"+audioId, packetNo));
	}
	
	public EffectAsset getAudioAsset(){
		EffectAsset o;
		if(audiodata == null) o = null;
		else{
			int randomIndex = getRandomIndex(audiodata.size());
			o = audiodata.get(randomIndex);
		}
		return o;
	}

	public void addEnding(String name, int packetNo){
		if(ending == null){
			ending = new java.util.ArrayList<EffectAsset>();
		}
		ending.add(new EffectAsset(name, packetNo));
	}
	
	public EffectAsset getEndingAsset(){
		EffectAsset o;
		if(ending == null) o = null;
		else{
			int randomIndex = getRandomIndex(ending.size());
			o = ending.get(randomIndex);
		}
		return o;
	}

	/**
	 * Math.random is in [0,1), so e.g. size 3 and a draw of 0.7 give (int)2.1 = 2; the check
	 * clamps any result outside 0..size-1 to size-1.
	 */
	static int getRandomIndex(int size) {
		int index = (int) (Math.random()*size);
		if(index > size-1 || index < 0) index = size-1;
		return index;
	}

	/**
	 * Inner, non-static class, so each asset keeps a reference to its Effect; the size field
	 * stores the packetNo passed to the add methods.
	 */
	public class EffectAsset implements Serializable{
		public String name;
		public int size;
		EffectAsset(String name, int size){
			this.name = name;
			this.size = size;
		}
	}
	
	public void setImgID(int imgID){
		this.imgID = imgID;
	}
	
	public int getImgID(){
		return imgID;
	}

	public void setSelimgID(int selimgID){
		this.selimgID = selimgID;
	}
	
	public int getSelimgID(){
		return selimgID;
	}
	
	public void setShutterimgID(int shutterimgID){
		this.shutterimgID = shutterimgID;
	}
	
	public int getShutterimgID(){
		return shutterimgID;
	}

	public void setAnalyticLabel(String analyticLabel){
		this.analyticLabel = analyticLabel;
	}


}
