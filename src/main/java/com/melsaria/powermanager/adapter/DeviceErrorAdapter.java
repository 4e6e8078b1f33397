/*
 * Shows a list of device error records, one row each, built from PowerDeviceInfoErrorVo. A row
 * shows the cabinet type and number, unit, report time, station and repair status. It also shows
 * three temperatures, each checked against the limit from SharePreferenceUtil.getMaxTemp(), plus
 * three voltages and three currents, with "/" standing in for any that are empty. Tapping the
 * error text opens a blurred popup that numbers each comma-separated alert. The list passed to the
 * constructor is the backing store, and the mutators change it in place before notifying
 * RecyclerView.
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

import com.qmuiteam.qmui.recyclerView.QMUISwipeViewHolder;
import com.melsaria.powermanager.R;
import com.melsaria.powermanager.modules.vo.PowerDeviceInfoErrorVo;
import com.melsaria.powermanager.utils.SharePreferenceUtil;
import com.melsaria.powermanager.view.popup.ErrorPopup;

import java.util.List;

import razerdp.basepopup.BasePopupWindow;
import razerdp.blur.PopupBlurOption;

public class DeviceErrorAdapter extends RecyclerView.Adapter<QMUISwipeViewHolder> {

    private final Context mContext;
    private final List<PowerDeviceInfoErrorVo> mData;

    /**
     * These view fields are looked up again and overwritten on every bind, so afterwards they
     * point at the row bound last. The error click handler therefore uses its captured dataBean,
     * not these fields.
     */
    private LinearLayout mainLl;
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
    private TextView cabinetNumberTv;
    private TextView orderTv;
    private TextView deviceNameTv;
    private TextView statusTv;
    private TextView timeTv;

    /**
     * The given list is kept by reference, so setData, remove, add, prepend and append all change
     * the caller's list too.
     */
    public DeviceErrorAdapter(Context context, List<PowerDeviceInfoErrorVo> dataBeans) {
        this.mContext = context;
        this.mData = dataBeans;
    }

    @NonNull
    @Override
    public QMUISwipeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated without attaching to the parent, which leaves attachment to
        // RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_error_info, parent, false);
        return new QMUISwipeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull QMUISwipeViewHolder holder, int position) {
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
        deviceNameTv = holder.itemView.findViewById(R.id.device_name_tv);
        timeTv = holder.itemView.findViewById(R.id.time_tv);
        orderTv = holder.itemView.findViewById(R.id.order_tv);
        statusTv = holder.itemView.findViewById(R.id.status_tv);

        // A null entry skips all binding and leaves the row's views as they were.
        if (mData.get(position) != null) {
            PowerDeviceInfoErrorVo dataBean = mData.get(position);

            // An empty or null reading leaves the view untouched. "---.-" shows as a red bold
            // "-.-". Any other value is parsed as a float and is red and bold only when strictly
            // above the stored limit. With a limit of 60, "60.0" stays dark grey and normal, while
            // "60.5" turns red. The float's own text is shown, so "45" displays as "45.0℃". A
            // value that fails to parse is silently ignored, and the view keeps its earlier text
            // and colour.
            if (dataBean.getTempA() != null && !TextUtils.isEmpty(dataBean.getTempA())) {
                try {
                    if (dataBean.getTempA().equals("---.-")) {
                        tempATv.setText("-.-");
                        tempATv.setTextColor(Color.RED);
                        tempATv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    } else {
                        float tempAValue = Float.parseFloat(dataBean.getTempA());
                        if (tempAValue > SharePreferenceUtil.getMaxTemp()) {
                            tempATv.setText(tempAValue + "℃");
                            tempATv.setTextColor(Color.RED);
                            tempATv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        } else {
                            tempATv.setText(tempAValue + "℃");
                            tempATv.setTextColor(Color.parseColor("#333333"));
                            tempATv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        }
                    }
                } catch (Exception e){
                }

            }

            // Slot B follows the same rules as slot A.
            if (dataBean.getTempB() != null && !TextUtils.isEmpty(dataBean.getTempB())) {
                try {
                    if (dataBean.getTempB().equals("---.-")) {
                        tempBTv.setText("-.-");
                        tempBTv.setTextColor(Color.RED);
                        tempBTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    } else {
                        float tempBValue = Float.parseFloat(dataBean.getTempB());
                        if (tempBValue > SharePreferenceUtil.getMaxTemp()) {
                            tempBTv.setText(tempBValue + "℃");
                            tempBTv.setTextColor(Color.RED);
                            tempBTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        } else {
                            tempBTv.setText(tempBValue + "℃");
                            tempBTv.setTextColor(Color.parseColor("#333333"));
                            tempBTv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        }
                    }
                } catch (Exception e){
                }

            }

            // Slot C follows the same rules as slot A.
            if (dataBean.getTempC() != null && !TextUtils.isEmpty(dataBean.getTempC())) {
                try {
                    if (dataBean.getTempC().equals("---.-")) {
                        tempCTv.setText("-.-");
                        tempCTv.setTextColor(Color.RED);
                        tempCTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    } else {
                        float tempCValue = Float.parseFloat(dataBean.getTempC());
                        if (tempCValue > SharePreferenceUtil.getMaxTemp()) {
                            tempCTv.setText(tempCValue + "℃");
                            tempCTv.setTextColor(Color.RED);
                            tempCTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        } else {
                            tempCTv.setText(tempCValue + "℃");
                            tempCTv.setTextColor(Color.parseColor("#333333"));
                            tempCTv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        }
                    }
                } catch (Exception e){
                }
            }

            cabinetTypeTv.setText("柜型：  " + dataBean.getType());
            cabinetNumberTv.setText("柜号：  " + dataBean.getNumber());

            orderTv.setText("单元号：  " + dataBean.getName());
            timeTv.setText("报错时间：  " + dataBean.getCreateTime());
            deviceNameTv.setText("站名：  " + dataBean.getDeviceName());
            // Only status 1 reads as repaired; every other value reads as unrepaired.
            if (dataBean.getStatus() == 1){
                statusTv.setText("状态：已修复");
            }else {
                statusTv.setText("状态：未修复");
            }

            // Each voltage and current shows its raw text, or "/" when null or empty.
            if (!TextUtils.isEmpty(dataBean.getVolA())) {
                volATv.setText(dataBean.getVolA());
            }else {
                volATv.setText("/");
            }

            if (!TextUtils.isEmpty(dataBean.getVolB())) {
                volBTv.setText(dataBean.getVolB());
            }else {
                volBTv.setText("/");
            }

            if (!TextUtils.isEmpty(dataBean.getVolC())){
                volCTv.setText(dataBean.getVolC());
            }else {
                volCTv.setText("/");
            }

            if (!TextUtils.isEmpty(dataBean.getElectA())){
                electATv.setText(dataBean.getElectA());
            }else {
                electATv.setText("/");
            }

            if (!TextUtils.isEmpty(dataBean.getElectB())){
                electBTv.setText(dataBean.getElectB());
            }else {
                electBTv.setText("/");
            }

            if (!TextUtils.isEmpty(dataBean.getElectC())){
                electCTv.setText(dataBean.getElectC());
            }else {
                electCTv.setText("/");
            }

            // The error text is shown unsplit in the bank_bg02 colour; only the popup splits it
            // into entries.
            errorTv.setText(dataBean.getError());
            errorTv.setTextColor(mContext.getResources().getColor(R.color.bank_bg02));
            errorTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ErrorPopup errorPopup = new ErrorPopup(mContext);
                    String value = "告警列表" +"\n\n";
                    // The text is split on commas and numbered from 1 under a header and a blank
                    // line, so "a,b" gives "1. a" and "2. b" on separate lines. As String.split
                    // does, trailing empty pieces are dropped, so "a,b," still yields two entries.
                    String[] splits = dataBean.getError().split(",");
                    for (int i = 0; i < splits.length; i++) {
                        value += (i + 1) + ". " + splits[i] + "\n";
                    }
                    errorPopup.setValue(value);
                    // The blur starts at once, since the fade-in duration is 0, and uses radius 1.
                    errorPopup.setBlurBackgroundEnable(true, new BasePopupWindow.OnBlurOptionInitListener() {
                        @Override
                        public void onCreateBlurOption(PopupBlurOption popupBlurOption) {
                            popupBlurOption.setBlurInDuration(0);
                            popupBlurOption.setBlurRadius(1);
                        }
                    });
                    errorPopup.showPopupWindow();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the shared backing list, so outside changes to that list
        // show up here.
        return mData.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it moves with the row whenever items are inserted or
        // removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position has its own view type, so a holder is only ever reused for the same
        // position.
        return position;
    }

    /**
     * A null argument empties the list; either way the whole list is redrawn.
     */
    public void setData(@Nullable List<PowerDeviceInfoErrorVo> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * The index must be within 0 to size minus one, or List.remove throws
     * IndexOutOfBoundsException; only the removed row is animated.
     */
    public void remove(int adapterPosition) {
        mData.remove(adapterPosition);
        notifyItemRemoved(adapterPosition);
    }

    /**
     * The index may range from 0 to size inclusive; size appends at the end. Only the inserted row
     * is animated.
     */
    public void add(int adapterPosition, PowerDeviceInfoErrorVo errorVo) {
        mData.add(adapterPosition, errorVo);
        notifyItemInserted(adapterPosition);
    }

    /**
     * Items go in front of the existing ones in their given order, followed by a full redraw
     * rather than a ranged insert.
     */
    public void prepend(@NonNull List<PowerDeviceInfoErrorVo> items) {
        mData.addAll(0, items);
        notifyDataSetChanged();
    }

    /**
     * Items are added after the existing ones, followed by a full redraw.
     */
    public void append(@NonNull List<PowerDeviceInfoErrorVo> items) {
        mData.addAll(items);
        notifyDataSetChanged();
    }
}
