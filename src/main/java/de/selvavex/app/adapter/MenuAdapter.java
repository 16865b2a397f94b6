/*
 * Renders navigation drawer rows, each made of a title string and an icon chosen by that title. A
 * row checked in the ListView gets the active variant of its icon and the other rows get the plain
 * one, so the icons follow the drawer's selection whenever rows are redrawn. Row views are
 * recycled through a ViewHolder stored in each view's tag.
 */
package de.selvavex.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import de.selvavex.app.R;
import de.selvavex.app._app.AppConstants;

public class MenuAdapter extends ArrayAdapter<String> {

	public MenuAdapter(Context context) {
        // Passes 0 as the layout resource because getView inflates menu_row itself; the adapter
        // starts with no items.
        super(context, 0);
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

		if (convertView == null) {
        	convertView = LayoutInflater.from(getContext()).inflate(R.layout.menu_row, null);
        	viewHolder = new ViewHolder();
			viewHolder.title = convertView.findViewById(R.id.menurow_title);
			viewHolder.img = convertView.findViewById(R.id.menurow_icon);
			convertView.setTag(viewHolder);
		} else {
			// A recycled row already carries its holder, so its views are not looked up again.
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		String title = getItem(position);
        viewHolder.title.setText(title);
		
		// Casts parent to ListView, so this adapter works only inside a ListView, whose checked
		// state marks the selected entry.
		if(((ListView)parent).isItemChecked(position)){
			// Titles are compared ignoring case; a title matching none of the constants keeps
			// whatever icon the recycled view last showed.
			if(title.equalsIgnoreCase(AppConstants.MENUITEM_BIBLIOTHEK))
			viewHolder.img.setImageResource(R.drawable.ic_menu_bib_active);
			if(title.equalsIgnoreCase(AppConstants.MENUITEM_CATEGORIES))
			viewHolder.img.setImageResource(R.drawable.ic_menu_filter_list_active);
			if(title.equalsIgnoreCase(AppConstants.MENUITEM_FAVOURITES))
			viewHolder.img.setImageResource(R.drawable.ic_menu_fav_active);
            if(title.equalsIgnoreCase(AppConstants.MENUITEM_BOOKMARKS))
                viewHolder.img.setImageResource(R.drawable.ic_menu_bookmark_active);
			if(title.equalsIgnoreCase(AppConstants.MENUITEM_LOCATIONS))
			viewHolder.img.setImageResource(R.drawable.ic_menu_map_active);
			if(title.equalsIgnoreCase(AppConstants.MENUITEM_MYACCOUNT))
			viewHolder.img.setImageResource(R.drawable.ic_menu_account_active);
		}
		else{
			if(title.equalsIgnoreCase(AppConstants.MENUITEM_BIBLIOTHEK))
			viewHolder.img.setImageResource(R.drawable.ic_menu_bib);
			if(title.equalsIgnoreCase(AppConstants.MENUITEM_CATEGORIES))
			viewHolder.img.setImageResource(R.drawable.ic_menu_filter);
			if(title.equalsIgnoreCase(AppConstants.MENUITEM_FAVOURITES))
			viewHolder.img.setImageResource(R.drawable.ic_menu_fav);
            if(title.equalsIgnoreCase(AppConstants.MENUITEM_BOOKMARKS))
                viewHolder.img.setImageResource(R.drawable.ic_menu_bookmark);
			if(title.equalsIgnoreCase(AppConstants.MENUITEM_LOCATIONS))
			viewHolder.img.setImageResource(R.drawable.ic_menu_map);
			if(title.equalsIgnoreCase(AppConstants.MENUITEM_MYACCOUNT))
			viewHolder.img.setImageResource(R.drawable.ic_menu_account);
		}
		
		return convertView;
	}

	/**
	 * Cached views of one row, kept in that row's tag.
	 */
	public class ViewHolder {
		TextView title;
        ImageView img;
	}

}
