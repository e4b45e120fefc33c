/*
 * Filters SinaUserInfo contacts by screen name, keeping those whose name contains the typed text;
 * an empty query keeps the whole list. Results are read back through getCurentList and not through
 * publishResults.
 */
package com.solralix.x585.adapter;

import android.widget.Filter;

import com.solralix.x585.entity.SinaUserInfo;

import java.util.ArrayList;

public class ContactFilter extends Filter {


	
	private ArrayList<SinaUserInfo> contacts;
	private ArrayList<SinaUserInfo> curentList;
	


	@Override
	protected FilterResults performFiltering(CharSequence constraint) {
		FilterResults results=new FilterResults();
		String prefix=constraint.toString();
		if (prefix==null||prefix.length()==0) {
			// An empty query reuses the contacts list object itself instead of making a copy.
			curentList=contacts;
		}else {
			curentList=new ArrayList<SinaUserInfo>();
			for (int i = 0; i < contacts.size(); i++) {
				SinaUserInfo now=(SinaUserInfo) contacts.get(i);
				// This is a case-sensitive substring match, not a prefix match: "an" matches
				// "Dana" but not "Anna".
				if (now.getScreenName().contains(prefix.toString())) {
					curentList.add(now);
				}
			}
		}
		
		results.values=curentList;
		results.count=curentList.size();
		
		return results;
	}

	@Override
	protected void publishResults(CharSequence constraint, FilterResults results) {

	
		
	}

	public void setContacts(ArrayList<SinaUserInfo> contacts){
		this.contacts=contacts;
	}
	
	public ArrayList<SinaUserInfo> getCurentList(){
		return curentList;
	}

	

}
