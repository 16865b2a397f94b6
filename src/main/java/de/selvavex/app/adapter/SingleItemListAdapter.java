/*
 * Lists hotspots by name, city and distance, using a row layout and view ids passed in by the
 * caller, and narrows the list with a text search. values is the list being shown, and
 * searchvalues is a separate copy that filter rebuilds values from in place. setValues and addAll
 * replace both lists at once. getCount and getItem read from values.
 */
package de.selvavex.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import de.selvavex.app.model.Hotspot;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

public class SingleItemListAdapter extends ArrayAdapter<Hotspot> {

    final private Activity context;
	private List<Hotspot> values;
	/**
	 * Unfiltered source list; filter never changes it, so clearing the search brings back every
	 * hotspot.
	 */
	private ArrayList<Hotspot> searchvalues;

	/**
	 * Layout resource for a row and the ids of its three text views, used when a row is inflated.
	 */
	private int itemid=0;
	private int itemNameid=0;
	private int itemCityid=0;
	private int itemDistanceid=0;
	private static final int TYPE_HEADER = 0;
	private static final int TYPE_NORMAL = 1;

	public SingleItemListAdapter(Activity context, ArrayList<Hotspot> values, 
			int itemid, int itemNameid, int itemCityid, int itemDistanceid) { 
		
        super(context, itemid, values);
		
		this.itemid = itemid;
		this.itemNameid = itemNameid;
		this.itemCityid = itemCityid;
		this.itemDistanceid = itemDistanceid;
		
        this.context = context;
        // values is the caller's list itself, not a copy, so filter's clear and add change that
        // list, while searchvalues below is a separate copy.
        this.values = values;
		this.searchvalues = new ArrayList<Hotspot>();
        this.searchvalues.addAll(this.values);
        
    }
	
	static class ViewHolder {
	    TextView name;
	    TextView city;
	    TextView distance;
	}
	
	@Override
	public Hotspot getItem(int position)  {
	    return values.get(position);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
    View rowView = convertView;
    // reuse views
		if (rowView == null) {

			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			ViewHolder viewHolder = new ViewHolder();

			rowView = inflater.inflate(itemid, parent, false);

			viewHolder.name = rowView.findViewById(itemNameid);
			viewHolder.city = rowView.findViewById(itemCityid);

			viewHolder.distance = rowView.findViewById(itemDistanceid);

			rowView.setTag(viewHolder);
		
		
		}else{

            // fill data
            Hotspot hotspot = values.get(position);
            ViewHolder holder = (ViewHolder) rowView.getTag();

            holder.name.setText(hotspot.getName());
            holder.city.setText(hotspot.getCity());

            holder.distance.setText(hotspot.getDistancetext());
            // For a recycled row, convertView and rowView are the same object.
            return convertView;
        }
	 
		
		Hotspot hotspot = values.get(position);
	    ViewHolder holder = (ViewHolder) rowView.getTag();
	    
	    holder.name.setText(hotspot.getName());
	    holder.city.setText(hotspot.getCity());
	    
	    holder.distance.setText(hotspot.getDistancetext());
	     
	    return rowView;
	
	}  
	
	@Override
	public int getViewTypeCount() {
	    // Every row uses one layout, which matches getItemViewType always returning TYPE_NORMAL.
	    return 1;
	}
	
	@Override
	public int getItemViewType(int position) {
	    return TYPE_NORMAL;
	 	}
	 
	public static int getTypeHeader() {
		return TYPE_HEADER;
	}
	
	public static int getTypeNormal() {
		return TYPE_NORMAL;
	}
	
	@Override
	public boolean isEnabled(int position) {
		return true;
	}
	
	// Filter Class
    public void filter(String charText) {
        // Lowercased with the default locale before matching.
        charText = charText.toLowerCase(Locale.getDefault());

        values.clear();
        // Empty text restores the whole copy. Otherwise a hotspot matches when its name, city and
        // address, joined without spaces, contain the text; for example name "Cafe" and city
        // "Bonn" match "ebo". Hotspots lacking any of the three are left out of every non-empty
        // search.
        if (charText.length() == 0) {
            values.addAll(searchvalues);
             } 
        else
        {
            for (Hotspot s : searchvalues)
            {
                if (s.getName()!=null && s.getCity() != null && s.getAddress() != null) {
                    String text = s.getName() + s.getCity() + s.getAddress();
                    if (text.toLowerCase().contains(charText)) {
                        values.add(s);
                    }
                }
            }
        }
        notifyDataSetChanged();
    }
    
    @Override
    public int getCount() {
  
    	return values.size();
    }
   	    
	public ArrayList<Hotspot> getSearchvalues() {
		return searchvalues;
	}
	
	@SuppressWarnings("unchecked")
	public void setSearchvalues(ArrayList<Hotspot> searchvalues) {
		// Stores a shallow copy, so later changes to the caller's list do not change the search
		// source.
		this.searchvalues = (ArrayList<Hotspot>) searchvalues.clone();
	}
	
	@SuppressWarnings("unchecked")
	public ArrayList<Hotspot> getValues() {
		// Returns a shallow copy, so callers cannot change the shown list through it; the cast
		// requires values to be an ArrayList.
		return (ArrayList<Hotspot>) ((ArrayList<?>) values).clone();
	}
	
	public void setValues(List<Hotspot> values) {
		this.values =  values;
		 // The shown list becomes the caller's own list, while the search source becomes a copy;
		 // the cast requires an ArrayList.
		 this.setSearchvalues((ArrayList<Hotspot>) values);
	}

	public int getItemid() {
		return itemid;
	}

	public void setItemid(int itemid) {
		this.itemid = itemid;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void addAll(Collection<? extends Hotspot> collection) {
		// Replaces the shown list with the given collection rather than appending to it, and
		// resets the search source to a copy of that collection.
		this.values= (List<Hotspot>) collection;
		this.setSearchvalues((ArrayList<Hotspot>) collection);
		notifyDataSetChanged();
	}


}
