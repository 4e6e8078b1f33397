package com.melsaria.powermanager.view;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Linear layout manager of the maintenance tab's temperature list.
 */
public class XLayoutManager extends LinearLayoutManager {

    public XLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
