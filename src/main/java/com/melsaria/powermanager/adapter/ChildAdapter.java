/*
 * Binds each PowerDeviceInfo into a swipeable RecyclerView row showing three phase temperatures,
 * voltages and currents, cabinet type and number, serial and a status line. Each holder gets the
 * same delete swipe action. Each bind looks up the row's views again into adapter-wide fields,
 * then fills them from the item. The item's error string drives the status line: it can hide the
 * temperature block, mark one phase red, or open a popup listing comma-separated alarms. The list
 * passed to the constructor is kept as is, so setData, remove, add, prepend and append change the
 * caller's list as well.
 */
package com.melsaria.powermanager.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.qmuiteam.qmui.recyclerView.QMUISwipeAction;
import com.qmuiteam.qmui.recyclerView.QMUISwipeViewHolder;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.melsaria.powermanager.R;
import com.melsaria.powermanager.modules.vo.PowerDeviceInfo;
import com.melsaria.powermanager.view.popup.ErrorPopup;

import java.util.List;

import razerdp.basepopup.BasePopupWindow;
import razerdp.blur.PopupBlurOption;

public class ChildAdapter extends RecyclerView.Adapter<QMUISwipeViewHolder> {

    private final Context mContext;
    private final List<PowerDeviceInfo> mData;
    /**
     * Built once and added to every holder in onCreateViewHolder: white 14sp text with dp padding
     * on a red background.
     */
    public final QMUISwipeAction mDeleteAction;
    private TextView cabinetTypeTv;
    private TextView tempATv;
    private TextView tempBTv;
    private TextView tempCTv;
    private TextView volATv;
    private TextView volBTv;
    private TextView volCTv;
    private TextView electATv;
    private TextView electBTv;
    private TextView electCTv;
    private TextView errorTv;
    private LinearLayout mainLl;
    private TextView cabinetNumberTv;
    private LinearLayout tempLl;
    private TextView serialTv;

    public ChildAdapter(Context context, List<PowerDeviceInfo> data) {
        mContext = context;
        mData = data;
        mDeleteAction = new QMUISwipeAction.ActionBuilder()
                .textSize(QMUIDisplayHelper.sp2px(context, 14))
                .textColor(Color.WHITE)
                .paddingStartEnd(QMUIDisplayHelper.dp2px(context, 14))
                .text("删除")
                .backgroundColor(Color.parseColor("#F44336")).build();
    }

    @NonNull
    @Override
    public QMUISwipeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_monitor_child, parent, false);
        QMUISwipeViewHolder holder = new QMUISwipeViewHolder(view);
        holder.addSwipeAction(mDeleteAction);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull QMUISwipeViewHolder holder, int position) {
        // These fields are reassigned on every bind, so they hold only the views of the row bound
        // most recently.
        cabinetTypeTv = holder.itemView.findViewById(R.id.name_tv);
        tempATv = holder.itemView.findViewById(R.id.temp_a);
        tempBTv = holder.itemView.findViewById(R.id.temp_b);
        tempCTv = holder.itemView.findViewById(R.id.temp_c);
        volATv = holder.itemView.findViewById(R.id.vol_a);
        volBTv = holder.itemView.findViewById(R.id.vol_b);
        volCTv = holder.itemView.findViewById(R.id.vol_c);
        electATv = holder.itemView.findViewById(R.id.elect_a);
        electBTv = holder.itemView.findViewById(R.id.elect_b);
        electCTv = holder.itemView.findViewById(R.id.elect_c);
        errorTv = holder.itemView.findViewById(R.id.error);
        mainLl = holder.itemView.findViewById(R.id.main_ll);
        cabinetNumberTv = holder.itemView.findViewById(R.id.type_tv);
        tempLl = holder.itemView.findViewById(R.id.temp_ll);
        serialTv = holder.itemView.findViewById(R.id.serial_tv);
        // A null item leaves the row as it was last bound.
        if (mData.get(position) != null) {
            PowerDeviceInfo dataBean = mData.get(position);
            // "---.-" shows as a red bold "-.-". Any other value is parsed as a float and shown
            // with ℃, so "25.50" becomes "25.5℃" and "30" becomes "30.0℃". If parsing throws, the
            // exception is swallowed and the view keeps its earlier text and style. Phases B and C
            // follow the same rule.
            if (dataBean.getTempA() != null && !TextUtils.isEmpty(dataBean.getTempA())) {
                try {
                    if (dataBean.getTempA().equals("---.-")) {
                        tempATv.setText("-.-");
                        tempATv.setTextColor(Color.RED);
                        tempATv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    } else {
                        float tempAValue = Float.parseFloat(dataBean.getTempA());
                        tempATv.setText(tempAValue + "℃");
                        tempATv.setTextColor(Color.parseColor("#333333"));
                        tempATv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    }
                } catch (Exception e) {
                }
            } else {
                // An empty or null reading clears the text but keeps the colour and typeface from
                // any earlier bind.
                tempATv.setText("");
            }


            if (dataBean.getTempB() != null && !TextUtils.isEmpty(dataBean.getTempB())) {
                try {
                    if (dataBean.getTempB().equals("---.-")) {
                        tempBTv.setText("-.-");
                        tempBTv.setTextColor(Color.RED);
                        tempBTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    } else {
                        float tempBValue = Float.parseFloat(dataBean.getTempB());
                        tempBTv.setText(tempBValue + "℃");
                        tempBTv.setTextColor(Color.parseColor("#333333"));
                        tempBTv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    }
                } catch (Exception e) {
                }
            } else {
                tempBTv.setText("");
            }

            if (dataBean.getTempC() != null && !TextUtils.isEmpty(dataBean.getTempC())) {
                try {
                    if (dataBean.getTempC().equals("---.-")) {
                        tempCTv.setText("-.-");
                        tempCTv.setTextColor(Color.RED);
                        tempCTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    } else {
                        float tempCValue = Float.parseFloat(dataBean.getTempC());
                        tempCTv.setText(tempCValue + "℃");
                        tempCTv.setTextColor(Color.parseColor("#333333"));
                        tempCTv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    }
                } catch (Exception e) {
                }
            } else {
                tempCTv.setText("");
            }

            serialTv.setText("序号:" + dataBean.getSerial());
            // Type and number are shown or hidden together: if either is null, both views are
            // gone.
            if (dataBean.getType() == null || dataBean.getNumber() == null) {
                cabinetTypeTv.setVisibility(View.GONE);
                cabinetNumberTv.setVisibility(View.GONE);
            } else {
                cabinetTypeTv.setVisibility(View.VISIBLE);
                cabinetNumberTv.setVisibility(View.VISIBLE);
                cabinetTypeTv.setText("柜型:" + dataBean.getType());
                cabinetNumberTv.setText("柜号:" + dataBean.getNumber());
            }

            // Empty or null voltage and current strings show "/". Other values appear unchanged,
            // with no unit added.
            if (!TextUtils.isEmpty(dataBean.getVolA())) {
                volATv.setText(dataBean.getVolA());
            } else {
                volATv.setText("/");
            }
            if (!TextUtils.isEmpty(dataBean.getVolB())) {
                volBTv.setText(dataBean.getVolB());
            } else {
                volBTv.setText("/");
            }
            if (!TextUtils.isEmpty(dataBean.getVolC())) {
                volCTv.setText(dataBean.getVolC());
            } else {
                volCTv.setText("/");
            }
            if (!TextUtils.isEmpty(dataBean.getElectA())) {
                electATv.setText(dataBean.getElectA());
            } else {
                electATv.setText("/");
            }
            if (!TextUtils.isEmpty(dataBean.getElectB())) {
                electBTv.setText(dataBean.getElectB());
            } else {
                electBTv.setText("/");
            }
            if (!TextUtils.isEmpty(dataBean.getElectC())) {
                electCTv.setText(dataBean.getElectC());
            } else {
                electCTv.setText("/");
            }
            // A bound holder is bound again on each refresh: an over-temperature state sets only its
            // phase's style, so the block, text and listener start as the layout has them.
            tempLl.setVisibility(View.VISIBLE);
            errorTv.setText("");
            errorTv.setOnClickListener(null);
            // A null, empty or literal "null" error counts as normal operation: a green label with
            // no click action.
            if (dataBean.getError() == null || TextUtils.isEmpty(dataBean.getError()) || "null".equals(dataBean.getError())) {
                tempLl.setVisibility(View.VISIBLE);
                errorTv.setText("正常运行");
                errorTv.setTextColor(Color.parseColor("#78b21b"));
                errorTv.setOnClickListener(null);
            } else {
                // "unenable" and "uninstall" hide the temperature block and show a not-enabled or
                // not-installed label in the alarm colour.
                if ("unenable".equals(dataBean.getError())) {
                    tempLl.setVisibility(View.GONE);
                    errorTv.setTextColor(mContext.getResources().getColor(R.color.bank_bg02));
                    errorTv.setText("未启用");
                } else if ("uninstall".equals(dataBean.getError())) {
                    tempLl.setVisibility(View.GONE);
                    errorTv.setTextColor(mContext.getResources().getColor(R.color.bank_bg02));
                    errorTv.setText("未安装");
                } else if ("A相超温".equals(dataBean.getError())) {
                    // A single-phase over-temperature turns only that phase's reading red and
                    // bold. The status text stays empty from the reset above.
                    tempATv.setTextColor(Color.RED);
                    tempATv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                } else if ("B相超温".equals(dataBean.getError())) {
                    tempBTv.setTextColor(Color.RED);
                    tempBTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                } else if ("C相超温".equals(dataBean.getError())) {
                    tempCTv.setTextColor(Color.RED);
                    tempCTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                } else {
                    // Any other error string is treated as an alarm list: the label offers a tap
                    // that opens a blurred popup.
                    tempLl.setVisibility(View.VISIBLE);
                    errorTv.setText("告警查看");
                    errorTv.setTextColor(mContext.getResources().getColor(R.color.bank_bg02));
                    errorTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ErrorPopup popup = new ErrorPopup(mContext);
                            String allError = "告警列表\n\n";
                            // The error is read at tap time from the item captured at bind time.
                            // For example "X,Y" yields a header, a blank line, then "1. X" and "2.
                            // Y", each on its own line.
                            String[] split = dataBean.getError().split(",");
                            for (int i = 0; i < split.length; i++) {
                                allError = allError + (i + 1) + ". " + split[i] + "\n";
                            }
                            popup.setValue(allError);
                            popup.setBlurBackgroundEnable(true, new BasePopupWindow.OnBlurOptionInitListener() {
                                @Override
                                public void onCreateBlurOption(PopupBlurOption blurOption) {
                                    blurOption.setBlurInDuration(0);
                                    blurOption.setBlurRadius(1);
                                }
                            });
                            popup.showPopupWindow();
                        }
                    });
                }
            }
        }

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Replaces the contents in place and refreshes every row; null leaves the list empty.
     */
    public void setData(@Nullable List<PowerDeviceInfo> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Uses item-level notifications so RecyclerView can animate. The index must lie in 0..size-1,
     * or List throws IndexOutOfBoundsException.
     */
    public void remove(int index) {
        mData.remove(index);
        notifyItemRemoved(index);
    }

    public void add(int index, PowerDeviceInfo info) {
        // The index may range from 0 to size, and later items shift down by one.
        mData.add(index, info);
        notifyItemInserted(index);
    }

    /**
     * Inserting at the front shifts every position, so the whole list is refreshed.
     */
    public void prepend(@NonNull List<PowerDeviceInfo> data) {
        mData.addAll(0, data);
        notifyDataSetChanged();
    }

    public void append(@NonNull List<PowerDeviceInfo> data) {
        mData.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when earlier items are removed or inserted.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so a holder is only reused for the same position.
        return position;
    }

}
