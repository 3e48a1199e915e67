/*
 * Supplies city search results to a list view. setCities and clearCities replace the backing list
 * and notify observers, and getView shows each WoeidCity's display name as white text in a simple
 * text item row. A null list stands for no results, so the count is zero and every item is null.
 */
package com.mobile.onelocker.setting;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.onelocker.weather.forecast.WoeidCity;
import com.mobilelocker.onelocker.R;

import java.util.List;

final class CityAdapter extends BaseAdapter {

    private SettingLocationActivity activity;

    /**
     * Raw list of WoeidCity results; null when cleared or never set.
     */
    private List cities;

    public CityAdapter(SettingLocationActivity activity) {
        cities = null;
        this.activity = activity;
    }

    /**
     * Notifies only when a list was present, so clearing an already empty adapter causes no
     * refresh.
     */
    public final void clearCities() {
        if (cities != null) {
            cities = null;
            notifyDataSetChanged();
        }
    }

    public final void setCities(List list) {
        cities = list;
        notifyDataSetChanged();
    }

    public final int getCount() {
        return cities != null ? cities.size() : 0;
    }

    public final Object getItem(int position) {
        return cities != null ? (WoeidCity) cities.get(position) : null;
    }

    public final long getItemId(int position) {
        return position;
    }

    /**
     * Reuses the recycled row when one is passed in and inflates a new one otherwise; the text
     * color is applied on every call.
     */
    public final View getView(int position, View view, ViewGroup viewgroup) {
        Context context = activity.getApplicationContext();
        Resources resources = context.getResources();
        if (view == null) {
            LayoutInflater layoutinflater = LayoutInflater.from(context);
            view = layoutinflater.inflate(R.layout.simple_text_item, viewgroup, false);
        }
        TextView textview = (TextView) view.findViewById(R.id.text_view);
        textview.setTextColor(resources.getColor(R.color.white));
        Object obj = getItem(position);
        // Text is only set when the item is a WoeidCity, so a null item leaves the row's text as
        // it was.
        if (obj instanceof WoeidCity) {
            textview.setText(((WoeidCity) obj).getDisplayName());
        }
        return view;
    }
}
