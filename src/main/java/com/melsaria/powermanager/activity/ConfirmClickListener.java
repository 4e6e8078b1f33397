package com.melsaria.powermanager.activity;

import android.app.Activity;

import com.melsaria.powermanager.modules.vo.PowerVersion;
import com.melsaria.powermanager.view.popup.CheckUpdatePopup;

/**
 * Handles the confirm button of the update popup by starting an APK download through the activity
 * held by the VersionCheckListener that created this listener.
 */
class ConfirmClickListener implements CheckUpdatePopup.OnClickListener{
	final VersionCheckListener listener;

	ConfirmClickListener(VersionCheckListener listener) {
		this.listener = listener;
	}

	@Override
	public void confirmListener(PowerVersion data) {
		// Skips the download when the link is null or is the literal text "null".
		if(data.getDownloadLink() != null && !"null".equals(data.getDownloadLink())){
			listener.activity.downloadApk((Activity)listener.activity.mContext, data.getDownloadLink());
		}
	}
}
