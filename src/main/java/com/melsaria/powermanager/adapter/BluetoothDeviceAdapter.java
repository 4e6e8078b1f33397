/*
 * Backs a list of scanned BLE devices, one row per device showing "name : mac" through a recycled
 * ViewHolder. The adapter owns the list, and addDevice and clear change it without notifying
 * anyone. The caller must call notifyDataSetChanged afterwards. getDevices returns that same list,
 * not a copy.
 */
package com.melsaria.powermanager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.clj.fastble.data.BleDevice;
import com.melsaria.powermanager.R;

import java.util.ArrayList;
import java.util.List;

public class BluetoothDeviceAdapter extends BaseAdapter {

    private final List<BleDevice> mDevices;
    private final Context mContext;

    public BluetoothDeviceAdapter(Context context) {
        mContext = context;
        mDevices = new ArrayList<>();
    }


    @Override
    public int getCount() {
        return mDevices.size();
    }

    @Override
    public Object getItem(int position) {
        return mDevices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row inflates the layout once and keeps its TextView in the tag; a recycled row
        // reuses it without another findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_bluetooth_list_layout, parent, false);
            holder.name = convertView.findViewById(R.id.name_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.name.setText(mDevices.get(position).getName() + " : " + mDevices.get(position).getMac());
        return convertView;
    }

    public void addDevice(BleDevice device) {
        // Null devices are dropped. Duplicates are not checked, so a device added twice shows
        // twice.
        if (device != null)
            mDevices.add(device);
    }


    public void clear() {
        mDevices.clear();
    }

    public List<BleDevice> getDevices() {
        return mDevices;
    }

    static class ViewHolder {
        private TextView name;
    }

}
