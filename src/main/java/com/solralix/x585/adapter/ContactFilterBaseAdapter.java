/*
 * A base adapter for a contact list that narrows as the user types into an attached EditText. Each
 * text change runs the lazily created ContactFilter with this adapter as its listener, and
 * onFilterComplete copies the filter's current list into curentList, which getCount and getItem
 * read. setData swaps in a new full list and resets the filter and the query.
 */
package com.solralix.x585.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;

import com.solralix.x585.entity.SinaUserInfo;

import java.util.ArrayList;

public abstract class ContactFilterBaseAdapter extends BaseAdapter implements Filterable,Filter.FilterListener{

	protected ArrayList<SinaUserInfo> curentList;
	protected ArrayList<SinaUserInfo> contacts;



	protected EditText filterText;

	protected ContactFilter filter;

	
	protected Context  context;
	
	ContactFilterBaseAdapter adapter;

	public ContactFilterBaseAdapter(Context ctx, ArrayList<SinaUserInfo> contacts) {
		super();
		
		this.context=ctx;
		// Lets the anonymous TextWatcher below reach this adapter.
		adapter=this;
		}


	public void setFilterText(EditText t){
		this.filterText=t;
		// Once the watcher is registered, every later edit, setText calls included, triggers
		// filtering.
		filterText.addTextChangedListener(watcher);
	}
	
	
	
	public void setData(ArrayList<SinaUserInfo> data){
		contacts=data;
		curentList=contacts;
		if (filter!=null) {
			filter.setContacts(contacts);
			// Refilters with an empty query so that the filter's result matches the new data.
			filter.filter("");
		}
		
		if (filterText!=null) {
			// Clearing the text also fires afterTextChanged, and so starts another filter pass.
			filterText.setText("");
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return curentList != null ? curentList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// The position must be below getCount; after filtering, the list may hold fewer items than
		// before.
		return curentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	

	@Override
	public Filter getFilter() {
		// Created on first use with the contacts known at that moment; setData keeps it up to date
		// afterwards.
		if (filter==null) {
			filter=new ContactFilter();
			filter.setContacts(contacts);
		}
		return filter;
	}

	@Override
	public void onFilterComplete(int count) {
		// Copies the filter's result so later filtering cannot change the list the view is
		// showing; an empty result invalidates the data set instead of only reporting a change.
		curentList=new ArrayList<SinaUserInfo>(filter.getCurentList());
		if (curentList.size()>0) {
			notifyDataSetChanged();
		}else {
			notifyDataSetInvalidated();
		}
	
	}


	TextWatcher watcher=new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			adapter.getFilter().filter(s, adapter);
		}
	};
}
