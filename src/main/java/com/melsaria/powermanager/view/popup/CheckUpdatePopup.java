/*
 * Shows a popup announcing a new version, with the version number in the title and the version
 * notes below it. The constructor fills both texts, and onCreateContentView wires the cancel and
 * confirm buttons. setOnClickListener supplies the callback that receives the version when the
 * user confirms.
 */
package com.melsaria.powermanager.view.popup;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.melsaria.powermanager.R;
import com.melsaria.powermanager.modules.vo.PowerVersion;

import razerdp.basepopup.BasePopupWindow;

/**
 * 检查更新弹窗
 */

public class CheckUpdatePopup extends BasePopupWindow {

    private final Context mContext;
    private OnClickListener mListener;
    private final PowerVersion mVersion;


    public CheckUpdatePopup(Context context, PowerVersion version) {
        super(context);
        mContext = context;
        mVersion = version;
        // onCreateContentView ran inside super(), before mVersion was set: the texts are filled here.
        ((TextView) getContentView().findViewById(R.id.title_tv)).setText("发现新版本V" + version.getVersion());
        ((TextView) getContentView().findViewById(R.id.info_tv)).setText(version.getVersionInfo());
    }

    @Override
    public View onCreateContentView() {
        View view = createPopupById(R.layout.popup_check_update_layout);
        TextView titleTv = view.findViewById(R.id.title_tv);
        TextView infoTv = view.findViewById(R.id.info_tv);
        TextView cancelTv = view.findViewById(R.id.cancel_tv);
        TextView confirmTv = view.findViewById(R.id.confirm_tv);

        // When no version is available yet, the texts are left as the layout defines them and only
        // the buttons are wired.
        if (mVersion != null) {
            Log.e("CheckUpdate",mVersion.getVersionInfo());
            titleTv.setText("发现新版本V" + mVersion.getVersion());
            infoTv.setText(mVersion.getVersionInfo());
        }

        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read at tap time, so it can be set any time before the tap.
                // Without a listener or a version, the tap does nothing and the popup stays open.
                if (mVersion != null && mListener != null) {
                    // Because the popup is closed first, the callback runs with the popup already
                    // dismissed.
                    dismiss();
                    mListener.confirmListener(mVersion);
                }
            }
        });
        return view;
    }

    public interface OnClickListener {
        public void confirmListener(PowerVersion version);
    }


    public void setOnClickListener(OnClickListener listener) {
        mListener = listener;
    }
}
