package com.melsaria.powermanager.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * List popup adapter: one text row per string, positions matching the list.
 */
public class SingleItemAdapter extends ArrayAdapter<String> {

    public SingleItemAdapter(Context context, List<String> datas) {
        super(context, android.R.layout.simple_list_item_1, datas);
    }
}
