/*
 * Shows PowerDevice rows in a RecyclerView, each row with a swipe-out delete action that is built
 * once in the constructor. Binding looks up the row's views into shared fields, fills name, remark
 * and device id, and picks a status line from the unit count. It also wires three clicks: the
 * contacts text calls the registered OnClickListener, the history text opens
 * DeviceInfoHistoryActivity, and the row itself opens DeviceInfoActivity. setData, remove, add,
 * prepend and append change mData and then notify the RecyclerView, so the list should be changed
 * only through them.
 */
package com.melsaria.powermanager.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.qmuiteam.qmui.recyclerView.QMUISwipeAction;
import com.qmuiteam.qmui.recyclerView.QMUISwipeViewHolder;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.melsaria.powermanager.R;
import com.melsaria.powermanager.activity.DeviceInfoActivity;
import com.melsaria.powermanager.activity.DeviceInfoHistoryActivity;
import com.melsaria.powermanager.modules.vo.PowerDevice;

import java.util.ArrayList;
import java.util.List;

public class MonitorAdapter extends RecyclerView.Adapter<QMUISwipeViewHolder> {

    /**
     * The constructor replaces this empty list with the caller's list itself, not a copy, so
     * setData and the other mutators also change the caller's list.
     */
    private List<PowerDevice> mData = new ArrayList<>();
    private final Context mContext;
    /**
     * One action object is shared by every row's holder; because it is public, outside code can
     * compare a tapped action against it.
     */
    public final QMUISwipeAction mDeleteAction;
    private OnClickListener mListener;
    /**
     * These view fields are overwritten on each bind, so they point only at the most recently
     * bound row; the click handlers read from mData instead.
     */
    TextView mTitleTv;
    TextView mRemarkTv;
    TextView mStatusTv;
    ImageView mSelectIv;
    RelativeLayout mHeaderRl;
    TextView mCountTv;
    private TextView mDeviceIdTv;
    private PowerDevice dataBean;
    private TextView mConfigContactTv;
    private TextView mErrorTv;
    private TextView mHistoryTv;


    public MonitorAdapter(List<PowerDevice> data, Context context) {
        mData = data;
        mContext = context;
        mDeleteAction = new QMUISwipeAction.ActionBuilder()
                .textSize(QMUIDisplayHelper.sp2px(context, 14))
                .textColor(Color.WHITE)
                .paddingStartEnd(QMUIDisplayHelper.dp2px(context, 14))
                .text("删除")
                .backgroundColor(Color.parseColor("#F44336"))
                .build();
    }

    @NonNull
    @Override
    public QMUISwipeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_monitor_group, parent, false);
        QMUISwipeViewHolder qmuiSwipeViewHolder = new QMUISwipeViewHolder(view);
        // Every holder gets the same delete action, so all rows offer the same swipe-out button.
        qmuiSwipeViewHolder.addSwipeAction(mDeleteAction);
        return qmuiSwipeViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull QMUISwipeViewHolder holder, int position) {
        mTitleTv = holder.itemView.findViewById(R.id.title_tv);
        mRemarkTv = holder.itemView.findViewById(R.id.address_tv);
        mStatusTv = holder.itemView.findViewById(R.id.hint_tv);
        mSelectIv = holder.itemView.findViewById(R.id.select_iv);
        mHeaderRl = holder.itemView.findViewById(R.id.header_rl);
        mCountTv = holder.itemView.findViewById(R.id.count_tv);
        mDeviceIdTv = holder.itemView.findViewById(R.id.device_id_tv);
        mConfigContactTv = holder.itemView.findViewById(R.id.config_contacts_tv);
        mErrorTv = holder.itemView.findViewById(R.id.error_tv);
        mHistoryTv = holder.itemView.findViewById(R.id.history_tv);

        // A null entry skips all binding, so a reused holder keeps the text and click handlers of
        // the row it showed before.
        dataBean = mData.get(position);

        if (dataBean != null) {

            /*设备ID*/
            mDeviceIdTv.setText(mData.get(position).getDeviceId());

            /*设备名称*/
            if (TextUtils.isEmpty(dataBean.getName())) {
                mTitleTv.setText("暂无");
            } else {
                mTitleTv.setText(dataBean.getName());
            }
            /*设备备注*/
            if (TextUtils.isEmpty(dataBean.getRemark())) {
                mRemarkTv.setText("暂无");
            } else {
                mRemarkTv.setText(dataBean.getRemark());
            }

            /*当前机柜检测总数为0时，告知用户信号弱，当检测总数不为0时，cardView体现出所有数据*/

            if (dataBean.getUnitCount() == 0) {
                //掉线
                mCountTv.setVisibility(View.GONE);
                // When no units are counted, the count line is hidden and the status reads as weak
                // signal in amber.
                mStatusTv.setText("状态：4G信号弱");
                mStatusTv.setTextColor(Color.parseColor("#FFC107"));
            } else {
                //正常运行
                mStatusTv.setText("状态：正常运行");
                mStatusTv.setTextColor(Color.parseColor("#78b21b"));
                mCountTv.setVisibility(View.VISIBLE);
                // A total of 0 is replaced by the installed count and written back into the bean,
                // so the change persists in mData; for example unitNum 0 and unitCount 5 show
                // "总数共5台 / 安装数共5台".
                if (dataBean.getUnitNum() == 0) {
                    dataBean.setUnitNum(dataBean.getUnitCount());
                }
                mCountTv.setText("总数共" + dataBean.getUnitNum() + "台" + " / " + "安装数共" + dataBean.getUnitCount() + "台");
            }

            /*设置联系人*/
            mConfigContactTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps on the contacts text do nothing until setOnClickListener has supplied a
                    // listener.
                    if (mListener != null) {
                        Log.e("MonitorAdapter", mData.get(position).getDeviceId() + "   " + mData.get(position).getName() + "    " + position);
                        mListener.configContacts(mData.get(position));
                    }
                }
            });

            /*历史数据查询*/
            mHistoryTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the index captured at this bind, and the device is read from
                    // mData only when the tap happens; the history page gets both the device id
                    // and the installed unit count.
                    Intent intent = new Intent(mContext, DeviceInfoHistoryActivity.class);
                    intent.putExtra("DEVICE_ID", mData.get(position).getDeviceId());
                    intent.putExtra("UNIT_COUNT", mData.get(position).getUnitCount());
                    mContext.startActivity(intent);
                }
            });

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                /*点击跳转到显示当前机柜信息的页面*/
                    Intent intent = new Intent(mContext, DeviceInfoActivity.class);
                    Log.e("Monitor", mData.get(position).getDeviceId());
                    // Unlike the history page, the detail page receives only the device id.
                    intent.putExtra("DEVICE_ID", mData.get(position).getDeviceId());
                    mContext.startActivity(intent);
                }
            });
        }

    }


    /**
     * Clears mData in place and then copies the new items in, so null leaves an empty list; a full
     * refresh follows because any row may have changed.
     */
    public void setData(@Nullable List<PowerDevice> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Indices follow java.util.List, so a position outside 0..size-1 throws
     * IndexOutOfBoundsException before any notification is sent.
     */
    public void remove(int position) {
        mData.remove(position);
        notifyItemRemoved(position);
    }

    public void add(int position, PowerDevice bean) {
        // A position equal to the current size appends at the end.
        mData.add(position, bean);
        notifyItemInserted(position);
    }

    public void prepend(@NonNull List<PowerDevice> data) {
        // Inserting at index 0 shifts every existing row, hence the full refresh instead of a
        // range notification.
        mData.addAll(0, data);
        notifyDataSetChanged();
    }

    public void append(@NonNull List<PowerDevice> data) {
        mData.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row its own view type, so RecyclerView never reuses a
        // holder made for one position at another.
        return position;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void setOnClickListener(OnClickListener listener) {
        // Replaces any earlier listener; passing null turns the contacts tap back into a no-op.
        mListener = listener;
    }

    /**
     * 编辑联系人
     */
    public interface OnClickListener {
        /**
         * Receives the device of the row whose contacts text was tapped.
         */
        void configContacts(PowerDevice device);
    }

}
