/*
 * Handles the reply to the newest-version request. If the server's version string differs from the
 * installed version name, it opens a CheckUpdatePopup; otherwise it shows an up-to-date toast. The
 * popup's blur and confirm listeners both receive this listener so they can reach the activity.
 */
package com.melsaria.powermanager.activity;

import com.melsaria.powermanager.activity.base.BaseActivity;
import com.melsaria.powermanager.modules.version.VersionModule;
import com.melsaria.powermanager.modules.vo.PowerVersion;
import com.melsaria.powermanager.network.http.listener.DisposeDataListener;
import com.melsaria.powermanager.utils.Util;
import com.melsaria.powermanager.view.popup.CheckUpdatePopup;

public class VersionCheckListener implements DisposeDataListener {
	final BaseActivity activity;

	public VersionCheckListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(Object responseObj) {
		VersionModule module = (VersionModule)responseObj;
		// A null module or null data ends here with no message.
		if(module != null && module.getData() != null){
			PowerVersion data = module.getData();
			try {
				// Any difference counts: an installed 1.2 against a server 1.1 still shows the
				// popup.
				if(!Util.getVersionName(activity.mContext).equals(data.getVersion())){
					CheckUpdatePopup popup = new CheckUpdatePopup(activity.mContext, data);
					//设置高斯模糊参数
					popup.setBlurBackgroundEnable(false, new BlurOptionInitListener(this));
					// The popup cannot be dismissed by an outside touch, so the user must use its
					// own buttons.
					popup.setOutSideDismiss(false);
					popup.showPopupWindow();
					popup.setOnClickListener(new ConfirmClickListener(this));
				}else{
					Util.showShortToast("当前已是最新版本");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onFailure(Object reasonObj) {
		Util.showShortToast("获取最新版本失败");
	}
}
