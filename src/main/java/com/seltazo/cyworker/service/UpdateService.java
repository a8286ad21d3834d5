/*
 * Checks a remote endpoint for a newer app build each time the service is started, then stops
 * itself. onStartCommand fires a GET request. Its success callback parses the JSON body into an
 * UpdateBean and, when a model is present, compares that model's version code with the installed
 * one. It posts an UpdateEvent on the default EventBus only when the remote code is higher. Both
 * callbacks end with stopSelf, so the service lives for one request.
 */
package com.seltazo.cyworker.service;

import android.app.Service;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zhuangku.request.HttpRequest;
import com.zhuangku.request.OnResponseListener;
import com.seltazo.cyworker.bean.UpdateBean;
import com.seltazo.cyworker.event.UpdateEvent;

import de.greenrobot.event.EventBus;

public class UpdateService extends Service {
	public final static boolean DEBUG=false;
	private final static String TAG=UpdateService.class.getName();

	@Override
	public
	@Nullable
	IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		requestCheckUpdate();
		// The check runs asynchronously, so this returns at once, and each new start issues a
		// fresh request.
		return super.onStartCommand(intent, flags, startId);
	}

	private void requestCheckUpdate() {
		new HttpRequest().get(this, "https://api.example/api/DesignTask/GetUpdateUrl", new OnResponseListener() {
			@Override
			public void onSuccess(String response) {
				if(!TextUtils.isEmpty(response)){
					try {
						UpdateBean updateBean = new Gson().fromJson(response, UpdateBean.class);
						UpdateBean.ModelEntity modelEntity = updateBean.getModel();
						// a refusal carries no model
						if (null != modelEntity)
							verifyVersion(modelEntity);
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
					}
				}
				// Reached after an empty body, a parse error or a handled model alike, so the
				// service stops once any response arrives.
				stopSelf();
			}

			@Override
			public void onFailure() {
				stopSelf();
			}
		});
	}

	private void verifyVersion(UpdateBean.ModelEntity modelEntity) {
		PackageManager pm = this.getPackageManager();
		PackageInfo packageInfo;
		try {
			packageInfo = pm.getPackageInfo(this.getPackageName(), 0);
			int currentVersion = packageInfo.versionCode;
			int newVersion = modelEntity.getVersionCode();
			// Example: installed 5 and remote 6 posts the event, while remote 5 or 4 posts
			// nothing.
			if (newVersion > currentVersion) {
				EventBus.getDefault().post(new UpdateEvent(modelEntity));
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取渠道
	 */
	private String obtainChannel() {
		String channel = null;
		try {
			ApplicationInfo appInfo = this.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
			channel=appInfo.metaData.getString("UMENG_CHANNEL");
			// An empty value counts as absent, so a missing channel and an empty one both yield
			// null.
			if(!TextUtils.isEmpty(channel)){
				return channel;
			}else {
				return null;
			}
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
