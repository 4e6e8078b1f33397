/*
 * Binds one DebugUnitModule to a list row for a numbered unit cabinet: its editable fields, the
 * codes of slots A, B and C, and an enable state taken from its config module. Every tap on the
 * row goes to the RvListener given at construction, and each call names the unit by its 1-based
 * position as a string. Whether the content panel starts open depends on the config module's
 * enable flag. The toggle icon slides the panel in or out and sends the edited fields on collapse.
 * The enable switch swaps between the enabled and disabled layouts and reports the new state.
 */
package com.melsaria.powermanager.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.qmuiteam.qmui.util.QMUIDirection;
import com.qmuiteam.qmui.util.QMUIViewHelper;
import com.melsaria.powermanager.R;
import com.melsaria.powermanager.adapter.base.RvHolder;
import com.melsaria.powermanager.adapter.base.RvListener;
import com.melsaria.powermanager.modules.vo.DebugUnitModule;

public class DebugUnitHolder extends RvHolder<DebugUnitModule> {
    
    /**
     * Receives every callback this row raises; position 0 is always reported as unit "1".
     */
    private RvListener mListener;
    
    /**
     * Used only to load the open and close icon drawables when the content panel is toggled.
     */
    private final Context mContext;
    
    private final TextView mNameTv;
    
    private final EditText mModelEt;
    
    private final EditText mNumberEt;
    
    private final EditText mMaxTempEt;
    
    private final EditText mNoEt;
    
    private final LinearLayout mContentLL;
    
    private final TextView mConfigTv;
    
    private final ImageView mOpenCloseIv;
    
    private final LinearLayout mEnableLL;
    
    private final Switch mEnableSw;
    
    /**
     * Code views for slots A, B and C; each shows its slot's code or "(无)" and opens a code edit
     * through the shared code listener.
     */
    private final TextView mACodeTv;
    
    private final TextView mBCodeTv;
    
    private final TextView mCCodeTv;

    public DebugUnitHolder(Context context, View itemView, int viewType, RvListener listener) {
        super(itemView, viewType);
        this.mListener = listener;
        mContext = context;
        mNameTv = itemView.findViewById(R.id.name_tv);
        mModelEt = itemView.findViewById(R.id.model_et);
        mNumberEt = itemView.findViewById(R.id.number_et);
        mMaxTempEt = itemView.findViewById(R.id.max_temp_et);
        mNoEt = itemView.findViewById(R.id.no_et);
        mACodeTv = itemView.findViewById(R.id.a_code_tv);
        mBCodeTv = itemView.findViewById(R.id.b_code_tv);
        mCCodeTv = itemView.findViewById(R.id.c_code_tv);
        mContentLL = itemView.findViewById(R.id.content_ll);
        mConfigTv = itemView.findViewById(R.id.config_tv);
        mOpenCloseIv = itemView.findViewById(R.id.open_close_iv);
        mEnableLL = itemView.findViewById(R.id.enable_ll);
        mEnableSw = itemView.findViewById(R.id.enable_sw);
    }

    @Override
    public void bindHolder(final DebugUnitModule data, final int position) {
        if (data != null) {
            // The title number is the adapter position plus one, so the first row reads 单元柜(1).
            mNameTv.setText("单元柜(" + (position + 1) + ")");
            mModelEt.setText(data.getUnitModel());
            mNumberEt.setText(data.getUnitNumber());
            mMaxTempEt.setText(data.getMaxTemp());
            mNoEt.setText(data.getNo());
            if (data.getSingleModule("A") != null) {
                DebugUnitModule.SingleModule singleModule = data.getSingleModule("A");
                // A five-character code starting with "0000", such as "00001", means no module and
                // shows "(无)", as does a missing module.
                if (singleModule.getCode().length() == 5 && singleModule.getCode().substring(0, 4).equals("0000")) {
                    mACodeTv.setText("(无)");
                } else {
                    mACodeTv.setText(singleModule.getCode());
                }
            } else {
                mACodeTv.setText("(无)");
            }
            // Slots B and C repeat the slot A rule, each writing to its own view.
            if (data.getSingleModule("B") != null) {
                DebugUnitModule.SingleModule singleModule = data.getSingleModule("B");
                if (singleModule.getCode().length() == 5 && singleModule.getCode().substring(0, 4).equals("0000")) {
                    mBCodeTv.setText("(无)");
                } else {
                    mBCodeTv.setText(singleModule.getCode());
                }
            } else {
                mBCodeTv.setText("(无)");
            }
            if (data.getSingleModule("C") != null) {
                DebugUnitModule.SingleModule singleModule = data.getSingleModule("C");
                if (singleModule.getCode().length() == 5 && singleModule.getCode().substring(0, 4).equals("0000")) {
                    mCCodeTv.setText("(无)");
                } else {
                    mCCodeTv.setText(singleModule.getCode());
                }
            } else {
                mCCodeTv.setText("(无)");
            }
            // Listeners are replaced on every bind, so each one captures the position and data of
            // the row now shown, not those of an earlier row recycled into this holder.
            mConfigTv.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    // mContentView is inherited from RvHolder and is passed along with the tapped
                    // view.
                    mListener.openConfig(String.valueOf(position + 1), view, mContentView);
                }
            });
            // One listener serves all three code views, and the slot is chosen by view identity,
            // so any view that is neither A nor B counts as C.
            View.OnClickListener codeListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The slot is the tapped code's letter; the unit number is 1-based as above.
                    String slot = view == mACodeTv ? "A" : (view == mBCodeTv ? "B" : "C");
                    mListener.updateCode(String.valueOf(position + 1), slot, data.getSingleModule(slot).getCode(), view);
                }
            };
            mACodeTv.setOnClickListener(codeListener);
            mBCodeTv.setOnClickListener(codeListener);
            mCCodeTv.setOnClickListener(codeListener);
            DebugUnitModule.ConfigModule configModule = data.getConfigModule();
            // The unit counts as enabled only when a config module exists and its isEnable is
            // exactly 1; this shows the config button and toggle icon with the panel open. A
            // missing module or any other flag value shows the enable row instead, with the panel
            // collapsed.
            if ((configModule != null) && (configModule.getIsEnable() == 1)) {
                mConfigTv.setVisibility(View.VISIBLE);
                mOpenCloseIv.setVisibility(View.VISIBLE);
                mEnableLL.setVisibility(View.GONE);
                mContentLL.setVisibility(View.VISIBLE);
            } else {
                mConfigTv.setVisibility(View.GONE);
                mOpenCloseIv.setVisibility(View.GONE);
                mEnableLL.setVisibility(View.VISIBLE);
                mContentLL.setVisibility(View.GONE);
            }

            mOpenCloseIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The panel's current visibility sets the direction: GONE means expand over
                    // 500 ms sliding right to left and show the close icon, while any other state
                    // collapses it left to right.
                    if (mContentLL.getVisibility() == View.GONE) {
                        QMUIViewHelper.slideIn(mContentLL, 500, null, true, QMUIDirection.RIGHT_TO_LEFT);
                        mOpenCloseIv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_unit_close));
                    } else {
                        QMUIViewHelper.slideOut(mContentLL, 500, null, true, QMUIDirection.LEFT_TO_RIGHT);
                        mOpenCloseIv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_unit_open));
                        // Edited values are sent only on collapse, never on expand, and each is
                        // trimmed, so typing "  12 " sends "12". The order is the no, model,
                        // number and max-temperature fields, then the 1-based unit.
                        mListener.updateData(mNoEt.getText().toString().trim(), mModelEt.getText().toString().trim(), mNumberEt.getText().toString().trim(), mMaxTempEt.getText().toString().trim(), String.valueOf(position + 1));
                    }
                }
            });
            mEnableSw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Turning on rebuilds the enabled layout and slides the panel in; turning off
                    // rebuilds the disabled layout and slides it out.
                    if (b) {
                        mConfigTv.setVisibility(View.VISIBLE);
                        mEnableLL.setVisibility(View.GONE);
                        QMUIViewHelper.slideIn(mContentLL, 500, null, true, QMUIDirection.RIGHT_TO_LEFT);
                        mOpenCloseIv.setVisibility(View.VISIBLE);
                        mOpenCloseIv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_unit_close));
                    } else {
                        mConfigTv.setVisibility(View.GONE);
                        mOpenCloseIv.setVisibility(View.GONE);
                        mEnableLL.setVisibility(View.VISIBLE);
                        QMUIViewHelper.slideOut(mContentLL, 500, null, true, QMUIDirection.LEFT_TO_RIGHT);
                    }
                    // Reported after the layout change in both directions, as 1 for on and 0 for
                    // off.
                    mListener.updateConfig(String.valueOf(position + 1), b ? 1 : 0);
                }
            });

        }
    }
}
