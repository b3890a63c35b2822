/*
 * An adapter for auto-complete input that shows plain strings in the listTV view of
 * simple_spinner_layout. Its filter narrows the shown items to those that start with the typed
 * text, ignoring case. getCount, getItem and getView read dataList, which the filter replaces on
 * each run. The full list is snapshotted on the first filtering pass.
 */
package com.rendania.customersocialapp.controller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.rendania.customersocialapp.R;

import java.util.ArrayList;
import java.util.List;

public class SimpleAutoCompleteAdapter extends ArrayAdapter {
    /**
     * The items currently shown; it starts as the caller's list and is replaced by each filter
     * result.
     */
    private List<String> dataList;
    /**
     * Null until the first filtering pass. Every later pass searches this snapshot, so changes
     * made to the caller's list afterwards are not seen.
     */
    private List<String> dataListAllItems;
    private ListFilter listFilter = new ListFilter();
    private Context mContext;
    private int itemLayout;

    public SimpleAutoCompleteAdapter(Context context, List<String> list) {
        super(context, R.layout.simple_spinner_layout, list);
        this.dataList = list;
        this.mContext = context;
        this.itemLayout = R.layout.simple_spinner_layout;
    }

    @Override // android.widget.ArrayAdapter, android.widget.Adapter
    public int getCount() {
        // Counts the filtered items, not the superclass's own storage.
        return this.dataList.size();
    }

    @Override // android.widget.ArrayAdapter, android.widget.Filterable
    @NonNull
    public Filter getFilter() {
        return this.listFilter;
    }

    @Override // android.widget.ArrayAdapter, android.widget.Adapter
    public String getItem(int i) {
        return this.dataList.get(i);
    }

    @Override // android.widget.ArrayAdapter, android.widget.Adapter
    public View getView(int i, View view, @NonNull ViewGroup viewGroup) {
        // A recycled row view is reused, and only a missing one is inflated.
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(this.itemLayout, viewGroup, false);
        }
        ((TextView) view.findViewById(R.id.listTV)).setText(getItem(i));
        return view;
    }

    public class ListFilter extends Filter {
        private Object lock = new Object();

        @Override // android.widget.Filter
        protected Filter.FilterResults performFiltering(CharSequence charSequence) {
            Filter.FilterResults filterResults = new Filter.FilterResults();
            // Keep a copy of the unfiltered items on first use
            if (SimpleAutoCompleteAdapter.this.dataListAllItems == null) {
                synchronized (this.lock) {
                    SimpleAutoCompleteAdapter.this.dataListAllItems = new ArrayList(SimpleAutoCompleteAdapter.this.dataList);
                }
            }
            // Empty or null input returns the snapshot object itself, not a copy, so dataList
            // becomes that same list after publishing.
            if (charSequence == null || charSequence.length() == 0) {
                synchronized (this.lock) {
                    filterResults.values = SimpleAutoCompleteAdapter.this.dataListAllItems;
                    filterResults.count = SimpleAutoCompleteAdapter.this.dataListAllItems.size();
                }
            } else {
                // Matching is by case-insensitive prefix: "ca" matches "Car" and "CAT" but not
                // "Scar".
                String lowerCase = charSequence.toString().toLowerCase();
                ArrayList arrayList = new ArrayList();
                for (String str : SimpleAutoCompleteAdapter.this.dataListAllItems) {
                    if (str.toLowerCase().startsWith(lowerCase)) {
                        arrayList.add(str);
                    }
                }
                filterResults.values = arrayList;
                filterResults.count = arrayList.size();
            }
            return filterResults;
        }

        @Override // android.widget.Filter
        protected void publishResults(CharSequence charSequence, Filter.FilterResults filterResults) {
            if (filterResults.values != null) {
                // The cast holds because both branches of performFiltering produce an ArrayList.
                SimpleAutoCompleteAdapter.this.dataList = (ArrayList) filterResults.values;
            } else {
                SimpleAutoCompleteAdapter.this.dataList = null;
            }
            // With no matches, the adapter reports its data as invalid instead of changed.
            if (filterResults.count > 0) {
                SimpleAutoCompleteAdapter.this.notifyDataSetChanged();
            } else {
                SimpleAutoCompleteAdapter.this.notifyDataSetInvalidated();
            }
        }
    }
}
