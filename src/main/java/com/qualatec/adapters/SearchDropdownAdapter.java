/*
 * Backs the search dropdown: its SearchFilter fills the item list with full-text suggestions and,
 * ahead of them, content types whose plural name matches the typed words. bindView draws a
 * suggestion as plain text, and a content type as bold "All my ..." text with its type icon and
 * the pressed background color.
 */
package com.qualatec.adapters;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.qualatec.R;
import com.qualatec.QualatecApplication;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.models.block.ContentType;
import com.qualatec.views.SpringTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the search dropdown list.
 */
public final class SearchDropdownAdapter extends LayoutListAdapter implements Filterable {
	private int normalColor, pressedColor;
	private Filter filter;

	/**
	 * Each whitespace-separated word of two or more letters matches a plural name containing it,
	 * and a one-letter word only a name starting with it, ignoring case; for "ip r" a name like
	 * "Recipes" matches on both words but is added once. An empty query, or the empty word left by
	 * leading spaces, matches nothing.
	 */
	static List<ContentType> findNotebooksByName(String query) {
		List<ContentType> matches = new ArrayList<>();
		if (!TextUtils.isEmpty(query)) {
			for (ContentType notebook : (Iterable<ContentType>) ContentType.getAllTypes()) {
				for (String word : query.split("\\s+")) {
					// longer words match anywhere in the name, single letters only at its start
					if ((word.length() > 1 && notebook.getPluralName().toLowerCase().contains(word.toLowerCase())
							|| word.length() == 1 && notebook.getPluralName().toLowerCase().startsWith(word.toLowerCase()))
							&& !matches.contains(notebook)) {
						matches.add(notebook);
					}
				}
			}
		}
		return matches;
	}

	public SearchDropdownAdapter(QualatecActivity activity) {
		super(activity, new ArrayList(), R.layout.search_dropdown_item);
		this.normalColor = activity.getResources().getColor(R.color.bg_home_feed);
		this.pressedColor = activity.getResources().getColor(R.color.bg_home_feed_pressed);
	}

	@Override
	protected final void bindView(int position, Object item, View convertView) {
	    SearchItem searchItem = (SearchItem)item;
	    
	    // The holder kept in the tag saves the two lookups when the row already has one.
	    DropdownViewHolder holder = (DropdownViewHolder)convertView.getTag();
        if (holder == null) {
            holder = new DropdownViewHolder();
            holder.labelView = (TextView)convertView.findViewById(R.id.search_dropdown_text);
            holder.iconView = (SpringTextView)convertView.findViewById(R.id.search_dropdown_icon);
            convertView.setTag(holder);
        }

        holder.labelView.setText(searchItem.notebook == null? searchItem.label: "All my " + searchItem.toString());
        holder.labelView.setTypeface(null, searchItem.notebook == null? Typeface.NORMAL: Typeface.BOLD);
        holder.iconView.setVisibility(searchItem.notebook == null? View.INVISIBLE: View.VISIBLE);
        holder.iconView.setText(searchItem.notebook == null? "": this.activity.getResources().getString(QualatecApplication.getInstanceLegacy().getTaskQueue().getTypeIconText(searchItem.notebook)));

        convertView.findViewById(R.id.search_dropdown_bg).setBackgroundColor(searchItem.notebook == null? normalColor: pressedColor);
	}

	@Override
	public final Filter getFilter() {
		// Creates one SearchFilter on first use and returns that same instance afterwards.
		if (this.filter != null) {
			return this.filter;
		}
		else {
			this.filter = new SearchFilter(this);
			return this.filter;
		}
	}
}
