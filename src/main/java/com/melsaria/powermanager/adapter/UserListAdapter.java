/*
 * Lists PowerUser entries in a RecyclerView with two swipe actions, delete and edit, on every row.
 * Binding shows username, phone and id. The mutators change mData and then notify the
 * RecyclerView, which keeps the views in step with the list.
 */
package com.melsaria.powermanager.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.qmuiteam.qmui.recyclerView.QMUISwipeAction;
import com.qmuiteam.qmui.recyclerView.QMUISwipeViewHolder;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.melsaria.powermanager.R;
import com.melsaria.powermanager.modules.vo.PowerUser;

import java.util.List;

public class UserListAdapter extends RecyclerView.Adapter<QMUISwipeViewHolder> {

    /**
     * This is the caller's list itself, not a copy, so setData and the other mutators change it
     * too.
     */
    private List<PowerUser> mData;
    private final Context mContext;
    public final QMUISwipeAction mDeleteAction;
    public final QMUISwipeAction mEditAction;
    TextView mUsername;
    TextView mMobile;
    TextView mId;


    public UserListAdapter(List<PowerUser> data, Context context) {
        mData = data;
        mContext = context;
        // One builder serves both actions; each build call sets its own text and background colour
        // before building.
        QMUISwipeAction.ActionBuilder builder = new QMUISwipeAction.ActionBuilder()
                .textSize(QMUIDisplayHelper.sp2px(context, 14))
                .textColor(Color.WHITE)
                .paddingStartEnd(QMUIDisplayHelper.dp2px(context, 14));
        mDeleteAction = builder.text("删除").backgroundColor(Color.parseColor("#E65D5D")).build();
        // The eight-digit colour puts alpha first, so the edit background is a partly transparent
        // green.
        mEditAction = builder.text("修改").backgroundColor(Color.parseColor("#B678B21B")).build();
    }

    @NonNull
    @Override
    public QMUISwipeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_list, parent, false);
        QMUISwipeViewHolder qmuiSwipeViewHolder = new QMUISwipeViewHolder(view);
        qmuiSwipeViewHolder.addSwipeAction(mDeleteAction);
        // Both actions are public fields, so outside code can tell which one was tapped by
        // comparing against them.
        qmuiSwipeViewHolder.addSwipeAction(mEditAction);
        return qmuiSwipeViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull QMUISwipeViewHolder holder, int position) {
        // These shared fields are reassigned on each bind and afterwards point only at the last
        // bound row.
        mUsername = holder.itemView.findViewById(R.id.username_tv);
        mMobile = holder.itemView.findViewById(R.id.mobile_tv);
        mId = holder.itemView.findViewById(R.id.id_tv);
        mUsername.setText(mData.get(position).getUsername());
        mMobile.setText(mData.get(position).getPhone());
        // Appending "" turns the id into text; a bare int would instead pick setText's resource-id
        // overload.
        mId.setText(mData.get(position).getId() + "");

    }

    /**
     * Clears in place and copies the new items, so null leaves an empty list before the full
     * refresh.
     */
    public void setData(@Nullable List<PowerUser> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void remove(int position) {
        // An index outside 0..size-1 throws IndexOutOfBoundsException before any notification is
        // sent.
        mData.remove(position);
        notifyItemRemoved(position);
    }

    public void add(int position, PowerUser bean) {
        mData.add(position, bean);
        notifyItemInserted(position);
    }

    public void prepend(@NonNull List<PowerUser> data) {
        // Inserting at the front shifts every row, so the whole set is refreshed.
        mData.addAll(0, data);
        notifyDataSetChanged();
    }

    public void append(@NonNull List<PowerUser> data) {
        mData.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position becomes its own view type, so holders are never reused across positions.
        return position;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

}
