/*
 * Shows per-code check results as a grid of up to four rows with three slots each, and every slot
 * holds a code and a status icon. initData must run first: it picks how many rows show from the
 * list size and writes the codes into the slots. Each setValue call then matches one reported code
 * against those texts and marks its slot right or wrong. Any wrong result switches the confirm
 * label to the failure text, and setSuccess sets the success text. The confirm button closes the
 * popup unless it shows the in-progress label.
 */
package com.melsaria.powermanager.view.popup;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.melsaria.powermanager.R;
import com.melsaria.powermanager.adapter.RecheckAdapter;
import com.melsaria.powermanager.fragment.DebugFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import razerdp.basepopup.BasePopupWindow;

/**
 * 复核弹窗
 */

public class RecheckPopup extends BasePopupWindow{

    private final Context mContext;
    /**
     * Created in onCreateContentView and emptied by clear; it is null before the content view
     * exists.
     */
    private List<String> mDatas;
    private DebugFragment mFragment;
    private RecheckAdapter mAdapter;
    private ListView mErrorLv;
    /**
     * Status icons, one per slot, named by row number and then column letter A to C, matching the
     * TextViews below.
     */
    private ImageView mUnit1AIv,mUnit1BIv,mUnit1CIv,mUnit2AIv,mUnit2BIv,mUnit2CIv,mUnit3AIv,mUnit3BIv,mUnit3CIv,mUnit4AIv,mUnit4BIv
            ,mUnit4CIv;
    /**
     * The slot texts hold the codes written by initData and read back by setValue. mSureTv is the
     * confirm button, and its text also shows the overall outcome.
     */
    private TextView mUnit1ATv,mUnit1BTv,mUnit1CTv,mUnit2ATv,mUnit2BTv,mUnit2CTv,mUnit3ATv,mUnit3BTv,mUnit3CTv,mUnit4ATv,
            mUnit4BTv,mUnit4CTv,mSureTv;
    /**
     * Row containers, shown or hidden as a whole by initData.
     */
    private LinearLayout mUnit1Ll,mUnit2Ll,mUnit3Ll,mUnit4Ll;
    /**
     * Only setError writes this field, and always to true. Once any slot fails, it stays true for
     * the life of this popup, across initData, clear and setSuccess.
     */
    private boolean isError;
    private Map<String,String> mCodeMap = new HashMap<>();


    public RecheckPopup(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public View onCreateContentView() {
        View view = createPopupById(R.layout.popup_show_recheck_info_layout);
        mDatas = new ArrayList<>();

        mUnit1Ll = view.findViewById(R.id.unit1_ll);
        mUnit2Ll = view.findViewById(R.id.unit2_ll);
        mUnit3Ll = view.findViewById(R.id.unit3_ll);
        mUnit4Ll = view.findViewById(R.id.unit4_ll);

        mUnit1ATv = view.findViewById(R.id.unit1A_tv);mUnit1AIv = view.findViewById(R.id.unit1A_iv);
        mUnit1BTv = view.findViewById(R.id.unit1B_tv);mUnit1BIv = view.findViewById(R.id.unit1B_iv);
        mUnit1CTv = view.findViewById(R.id.unit1C_tv);mUnit1CIv = view.findViewById(R.id.unit1C_iv);

        mUnit2ATv = view.findViewById(R.id.unit2A_tv);mUnit2AIv = view.findViewById(R.id.unit2A_iv);
        mUnit2BTv = view.findViewById(R.id.unit2B_tv);mUnit2BIv = view.findViewById(R.id.unit2B_iv);
        mUnit2CTv = view.findViewById(R.id.unit2C_tv);mUnit2CIv = view.findViewById(R.id.unit2C_iv);

        mUnit3ATv = view.findViewById(R.id.unit3A_tv);mUnit3AIv = view.findViewById(R.id.unit3A_iv);
        mUnit3BTv = view.findViewById(R.id.unit3B_tv);mUnit3BIv = view.findViewById(R.id.unit3B_iv);
        mUnit3CTv = view.findViewById(R.id.unit3C_tv);mUnit3CIv = view.findViewById(R.id.unit3C_iv);

        mUnit4ATv = view.findViewById(R.id.unit4A_tv);mUnit4AIv = view.findViewById(R.id.unit4A_iv);
        mUnit4BTv = view.findViewById(R.id.unit4B_tv);mUnit4BIv = view.findViewById(R.id.unit4B_iv);
        mUnit4CTv = view.findViewById(R.id.unit4C_tv);mUnit4CIv = view.findViewById(R.id.unit4C_iv);

        mSureTv = view.findViewById(R.id.sure_tv);


        mSureTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While the label reads 频点配置中, a tap is ignored and the popup stays open. Any
                // other label, including the success and failure texts, closes the popup and
                // empties mDatas.
                if(!"频点配置中".equals(mSureTv.getText().toString().trim())){
                    dismiss();
                    clear();
                }

            }
        });
        return view;
    }

    private void checkValue(String content){

    }




    @Override
    protected Animator onCreateShowAnimator() {
        // The translation goes from 0 to 0, so the 500 ms show animation does not move the view.
        ObjectAnimator animator = ObjectAnimator.ofFloat(getDisplayAnimateView(),
                View.TRANSLATION_Y, 0f, 0f);
        animator.setDuration(500);
        animator.setInterpolator(new OvershootInterpolator(6f));
        return animator;
    }

    /**
     * Context.getDrawable(int) exists only from API 21, which this annotation records for callers.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void setValue(String value){
        // The last character is the result and the rest is the code. For "1200" the code is "120"
        // and the result is "0". An empty value makes substring throw
        // StringIndexOutOfBoundsException.
        String code = value.substring(0,value.length()-1);
        String result = value.substring(value.length()-1);
        Log.e("RecheckPopup-162",code +"     " + (result.equals("0")));
        // Slots are checked in order from 1A, 1B and 1C up to 4C, and only the first slot whose
        // trimmed text equals the code is updated. A code that matches no slot changes nothing.
        // The slot texts are read directly, so the content view must already be built.
        if(code.equals(mUnit1ATv.getText().toString().trim())){
            // Only "0" counts as a pass. Any other final character, such as "1", shows the error
            // icon and puts the popup into the failed state.
            if(result.equals("0")){
                mUnit1AIv.setImageDrawable(mContext.getDrawable(R.drawable.icon_right));
            } else {
                mUnit1AIv.setImageDrawable(mContext.getDrawable(R.drawable.icon_error));
                // A single failing slot is enough to switch the confirm label to the failure text,
                // even if later results pass.
                setError();
            }
        } else if(code.equals(mUnit1BTv.getText().toString().trim())){
            if(result.equals("0")){
                mUnit1BIv.setImageDrawable(mContext.getDrawable(R.drawable.icon_right));
            } else {
                mUnit1BIv.setImageDrawable(mContext.getDrawable(R.drawable.icon_error));
                setError();
            }
        } else if(code.equals(mUnit1CTv.getText().toString().trim())) {
            if(result.equals("0")){
                mUnit1CIv.setImageDrawable(mContext.getDrawable(R.drawable.icon_right));
            } else {
                mUnit1CIv.setImageDrawable(mContext.getDrawable(R.drawable.icon_error));
                setError();
            }
        } else if(code.equals(mUnit2ATv.getText().toString().trim())){
            if(result.equals("0")){
                mUnit2AIv.setImageDrawable(mContext.getDrawable(R.drawable.icon_right));
            } else {
                mUnit2AIv.setImageDrawable(mContext.getDrawable(R.drawable.icon_error));
                setError();
            }
        } else if(code.equals(mUnit2BTv.getText().toString().trim())){
            if(result.equals("0")){
                mUnit2BIv.setImageDrawable(mContext.getDrawable(R.drawable.icon_right));
            } else {
                mUnit2BIv.setImageDrawable(mContext.getDrawable(R.drawable.icon_error));
                setError();
            }
        } else if(code.equals(mUnit2CTv.getText().toString().trim())) {
            if(result.equals("0")){
                mUnit2CIv.setImageDrawable(mContext.getDrawable(R.drawable.icon_right));
            } else {
                mUnit2CIv.setImageDrawable(mContext.getDrawable(R.drawable.icon_error));
                setError();
            }
        } else if(code.equals(mUnit3ATv.getText().toString().trim())){
            if(result.equals("0")){
                mUnit3AIv.setImageDrawable(mContext.getDrawable(R.drawable.icon_right));
            } else {
                mUnit3AIv.setImageDrawable(mContext.getDrawable(R.drawable.icon_error));
                setError();
            }
        } else if(code.equals(mUnit3BTv.getText().toString().trim())){
            if(result.equals("0")){
                mUnit3BIv.setImageDrawable(mContext.getDrawable(R.drawable.icon_right));
            } else {
                mUnit3BIv.setImageDrawable(mContext.getDrawable(R.drawable.icon_error));
                setError();
            }
        } else if(code.equals(mUnit3CTv.getText().toString().trim())) {
            if(result.equals("0")){
                mUnit3CIv.setImageDrawable(mContext.getDrawable(R.drawable.icon_right));
            } else {
                mUnit3CIv.setImageDrawable(mContext.getDrawable(R.drawable.icon_error));
                setError();
            }
        }else if(code.equals(mUnit4ATv.getText().toString().trim())){
            if(result.equals("0")){
                mUnit4AIv.setImageDrawable(mContext.getDrawable(R.drawable.icon_right));
            } else {
                mUnit4AIv.setImageDrawable(mContext.getDrawable(R.drawable.icon_error));
                setError();
            }
        } else if(code.equals(mUnit4BTv.getText().toString().trim())){
            if(result.equals("0")){
                mUnit4BIv.setImageDrawable(mContext.getDrawable(R.drawable.icon_right));
            } else {
                mUnit4BIv.setImageDrawable(mContext.getDrawable(R.drawable.icon_error));
                setError();
            }
        } else if(code.equals(mUnit4CTv.getText().toString().trim())){
            if(result.equals("0")){
                mUnit4CIv.setImageDrawable(mContext.getDrawable(R.drawable.icon_right));
            } else {
                mUnit4CIv.setImageDrawable(mContext.getDrawable(R.drawable.icon_error));
                setError();
            }
        }


    }


    /**
     * Sets the sticky failure flag together with the label. When the view is not built yet,
     * neither happens.
     */
    public void setError(){
        if(mSureTv != null){
            isError = true;
            mSureTv.setText("频点配置失败!");
            mSureTv.setTextColor(Color.RED);
        }
    }

    /**
     * This method neither checks isError nor resets it. Calling it after a failure replaces the
     * failure label while isError stays true.
     */
    public  void setSuccess(){
        if(mSureTv != null){
            mSureTv.setText("频点配置成功!");
            mSureTv.setTextColor(Color.GREEN);
        }
    }

    /**
     * The null check covers calls made before the content view has created the list.
     */
    public void clear(){
        if(mDatas != null){
            mDatas.clear();
        }
    }

    /**
     * Stores the given fragment in mFragment, replacing any earlier one.
     */
    public void setCurrentClass(DebugFragment fragment){
        mFragment = fragment;
    }

    /**
     * 切换发射组件ui
     * @param lists
     */
    public void initData(List<String> lists){
        // Only sizes 3, 6, 9 and 12 change anything, filling one to four rows of three in list
        // order. Any other size, including 0, leaves the rows, codes and icons as they were. A
        // null list throws NullPointerException here.
        int size = lists.size();
        switch (size){
            // One row: list items 0 to 2 go to slots 1A, 1B and 1C, and rows 2 to 4 are hidden.
            case 3:
                mUnit1Ll.setVisibility(View.VISIBLE);
                mUnit2Ll.setVisibility(View.GONE);
                mUnit3Ll.setVisibility(View.GONE);
                mUnit4Ll.setVisibility(View.GONE);

                // Clearing each icon drops a mark left by an earlier check, so a slot shows no
                // result until setValue reports it.
                mUnit1ATv.setText(lists.get(0)); mUnit1AIv.setImageDrawable(null);
                mUnit1BTv.setText(lists.get(1)); mUnit1BIv.setImageDrawable(null);
                mUnit1CTv.setText(lists.get(2)); mUnit1CIv.setImageDrawable(null);

                break;
            // Two rows: items 3 to 5 fill 2A, 2B and 2C, so a six-item list puts its fourth item
            // in 2A.
            case 6:
                mUnit1Ll.setVisibility(View.VISIBLE);
                mUnit2Ll.setVisibility(View.VISIBLE);
                mUnit3Ll.setVisibility(View.GONE);
                mUnit4Ll.setVisibility(View.GONE);

                mUnit1ATv.setText(lists.get(0)); mUnit1AIv.setImageDrawable(null);
                mUnit1BTv.setText(lists.get(1)); mUnit1BIv.setImageDrawable(null);
                mUnit1CTv.setText(lists.get(2)); mUnit1CIv.setImageDrawable(null);

                mUnit2ATv.setText(lists.get(3)); mUnit2AIv.setImageDrawable(null);
                mUnit2BTv.setText(lists.get(4)); mUnit2BIv.setImageDrawable(null);
                mUnit2CTv.setText(lists.get(5)); mUnit2CIv.setImageDrawable(null);
                break;
            // Three rows: items 6 to 8 fill row 3, and row 4 is hidden.
            case 9:
                mUnit1Ll.setVisibility(View.VISIBLE);
                mUnit2Ll.setVisibility(View.VISIBLE);
                mUnit3Ll.setVisibility(View.VISIBLE);
                mUnit4Ll.setVisibility(View.GONE);

                mUnit1ATv.setText(lists.get(0)); mUnit1AIv.setImageDrawable(null);
                mUnit1BTv.setText(lists.get(1)); mUnit1BIv.setImageDrawable(null);
                mUnit1CTv.setText(lists.get(2)); mUnit1CIv.setImageDrawable(null);

                mUnit2ATv.setText(lists.get(3)); mUnit2AIv.setImageDrawable(null);
                mUnit2BTv.setText(lists.get(4)); mUnit2BIv.setImageDrawable(null);
                mUnit2CTv.setText(lists.get(5)); mUnit2CIv.setImageDrawable(null);

                mUnit3ATv.setText(lists.get(6)); mUnit3AIv.setImageDrawable(null);
                mUnit3BTv.setText(lists.get(7)); mUnit3BIv.setImageDrawable(null);
                mUnit3CTv.setText(lists.get(8)); mUnit3CIv.setImageDrawable(null);
                break;
            // All four rows: items 9 to 11 fill 4A, 4B and 4C.
            case 12:
                mUnit1Ll.setVisibility(View.VISIBLE);
                mUnit2Ll.setVisibility(View.VISIBLE);
                mUnit3Ll.setVisibility(View.VISIBLE);
                mUnit4Ll.setVisibility(View.VISIBLE);

                mUnit1ATv.setText(lists.get(0)); mUnit1AIv.setImageDrawable(null);
                mUnit1BTv.setText(lists.get(1)); mUnit1BIv.setImageDrawable(null);
                mUnit1CTv.setText(lists.get(2)); mUnit1CIv.setImageDrawable(null);

                mUnit2ATv.setText(lists.get(3)); mUnit2AIv.setImageDrawable(null);
                mUnit2BTv.setText(lists.get(4)); mUnit2BIv.setImageDrawable(null);
                mUnit2CTv.setText(lists.get(5)); mUnit2CIv.setImageDrawable(null);

                mUnit3ATv.setText(lists.get(6)); mUnit3AIv.setImageDrawable(null);
                mUnit3BTv.setText(lists.get(7)); mUnit3BIv.setImageDrawable(null);
                mUnit3CTv.setText(lists.get(8)); mUnit3CIv.setImageDrawable(null);

                mUnit4ATv.setText(lists.get(9)); mUnit4AIv.setImageDrawable(null);
                mUnit4BTv.setText(lists.get(10)); mUnit4BIv.setImageDrawable(null);
                mUnit4CTv.setText(lists.get(11)); mUnit4CIv.setImageDrawable(null);
                break;

            // Any other size ends here with no change, so setValue keeps matching against the
            // previous codes.
            default:
                break;
        }
    }

    /**
     * Reports whether setError has marked a failure since this popup was made, whether through
     * setValue or a direct call.
     */
    public boolean isError(){
        return isError;
    }
}
