/*
 * Holds the icon, name and intro views of one list row, looked up once by ID; PicksAdapter stores
 * it as the row's tag so that recycled rows skip the lookups.
 */
package com.mobile.onelocker.setting.crypto;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobilelocker.onelocker.R;

/**
 * @describe recommond pick list item view model
 */
public final class PickViewHolder {
    public ImageView iconView;
    public TextView nameView;
    public TextView introView;

    public PickViewHolder(View view) {
        this.iconView = (ImageView) view.findViewById(R.id.app_icon);
        this.nameView = (TextView) view.findViewById(R.id.app_name);
        this.introView = (TextView) view.findViewById(R.id.app_intro);
    }
}
