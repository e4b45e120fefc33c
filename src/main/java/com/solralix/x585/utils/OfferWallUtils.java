/*
 * Walks the app-wide SolraLixDragonApp.markets list by index and branches on each entry's type.
 * For types 101, 102 and 103 it reads the entry's id and mkey, and any other type falls to
 * default. checkByType and showOfferWall have empty bodies.
 */
package com.solralix.x585.utils;

import android.content.Context;

import com.solralix.x585.SolraLixDragonApp;

public class OfferWallUtils {
	public static final String TAG="offerwall";
	public static void checkAll(Context context){
		
		for(int index=0;index<SolraLixDragonApp.markets.size();index++){
			switch(SolraLixDragonApp.markets.get(index).getType()){
			
			case 101:
				SolraLixDragonApp.markets.get(index).getId();
				SolraLixDragonApp.markets.get(index).getMkey();
				break;
			case  102:
				SolraLixDragonApp.markets.get(index).getId();
				SolraLixDragonApp.markets.get(index).getMkey();
				break;
			case 103:
				SolraLixDragonApp.markets.get(index).getId();
				SolraLixDragonApp.markets.get(index).getMkey();
				break;
			default:
				break;
			}
		}
		
	}
	
	public static void checkByType(int type,Context context,int kid){
		
	}
	
	public static void showOfferWall(Context context,int type,int kid){
		
	}
}
