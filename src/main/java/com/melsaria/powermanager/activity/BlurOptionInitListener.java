/*
 * Configures the update popup's background blur with a zero blur-in duration and a radius of 1,
 * and is created by VersionCheckListener with itself as the argument.
 */
package com.melsaria.powermanager.activity;

import razerdp.basepopup.BasePopupWindow;
import razerdp.blur.PopupBlurOption;

class BlurOptionInitListener implements BasePopupWindow.OnBlurOptionInitListener {
	final VersionCheckListener listener;

	BlurOptionInitListener(VersionCheckListener listener) {
		this.listener = listener;
	}

	@Override
	public void onCreateBlurOption(PopupBlurOption popupBlurOption) {
		popupBlurOption.setBlurInDuration(0L);
		popupBlurOption.setBlurRadius(1f);
	}
}
