/*
 * Holds configuration fetched at run time: the bulletin, the global config and a region list, all
 * on a double-checked singleton. showBulletinOrProceed either opens the bulletin screen or runs
 * the caller's continuation at once. When the screen opens, the continuation is kept so
 * proceedAfterBulletin can fire it later. Regions are looked up first in a weak in-memory
 * reference, then in the cached file, then in the bundled asset. reset clears the bulletin, the
 * callback and the global config but keeps the region cache.
 */
package com.belvaza.sdk.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.belvaza.sdk.model.GlobalConfig;
import com.belvaza.sdk.model.RegionInfo;
import com.belvaza.sdk.model.BelvaZaBulletinResult;
import com.belvaza.sdk.ui.BelvaZaOtherActivity;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

public class ConfigManager {
	public static final int TYPE_BEFORE_LOGIN = 1;
	public static final int TYPE_AFTER_LOGIN = 2;

	public interface ProceedCallback {
		void onProceed();
	}

	/**
	 * volatile so that double-checked locking in getInstance publishes a fully built object.
	 */
	private static volatile ConfigManager instance;
	public BelvaZaBulletinResult.BelvaZaBulletin bulletin;
	private GlobalConfig.GlobalConfigDetail globalConfig;
	private ProceedCallback proceedCallback;
	/**
	 * Held weakly, so the garbage collector may drop the list; getRegions then loads it again.
	 */
	private WeakReference<List<RegionInfo.RegionDetail>> regionCache;

	private ConfigManager() {
	}

	public static ConfigManager getInstance() {
		if (instance == null) {
			synchronized (ConfigManager.class) {
				if (instance == null) {
					instance = new ConfigManager();
				}
			}
		}
		return instance;
	}

	public boolean isAfterLoginPopupActive() {
		long currentTime = System.currentTimeMillis();
		// True only when status is "on", the current time lies between start and end inclusive and
		// the pop type matches. A null bulletin gives false.
		return bulletin != null &&
				bulletin.getStatus().equals("on") &&
				currentTime >= bulletin.getStartDate() &&
				currentTime <= bulletin.getEndDate() &&
				bulletin.getPopType().equals("afterLogin");
	}

	public boolean isBeforeLoginPopupActive() {
		long currentTime = System.currentTimeMillis();
		return bulletin != null &&
				bulletin.getStatus().equals("on") &&
				currentTime >= bulletin.getStartDate() &&
				currentTime <= bulletin.getEndDate() &&
				bulletin.getPopType().equals("beforeLogin");
	}

	public void reset() {
		bulletin = null;
		proceedCallback = null;
		globalConfig = null;
	}

	public BelvaZaBulletinResult.BelvaZaBulletin getBulletin() {
		return bulletin;
	}

	public GlobalConfig.GlobalConfigDetail getGlobalConfig() {
		return globalConfig;
	}

	public boolean isQqLoginEnabled() {
		// Until a global config is set, both login options count as enabled.
		if (globalConfig == null) {
			return true;
		}
		return globalConfig.isEnableQqLogin();
	}

	public boolean isWeixinLoginEnabled() {
		if (globalConfig == null) {
			return true;
		}
		return globalConfig.isEnableWeixinLogin();
	}

	public void proceedAfterBulletin() {
		// Runs the continuation saved by the last showBulletinOrProceed; does nothing if none was
		// saved or after reset.
		if (proceedCallback != null) {
			proceedCallback.onProceed();
		}
	}

	public void showBulletinOrProceed(Activity activity, int bulletinType, ProceedCallback callback) {
		// Saved before either branch so the bulletin screen can call proceedAfterBulletin later.
		this.proceedCallback = callback;
		// Every type other than TYPE_BEFORE_LOGIN takes the after-login path. Both paths send only
		// BUNDLE_TYPE 2, not which bulletin type was asked for.
		if (bulletinType == TYPE_BEFORE_LOGIN) {
			if (isBeforeLoginPopupActive()) {
				Intent intent = new Intent(activity, BelvaZaOtherActivity.class);
				Bundle data = new Bundle();
				data.putInt("BUNDLE_TYPE", 2);
				intent.putExtras(data);
				activity.startActivity(intent);
			} else {
				callback.onProceed();
			}
		} else {
			if (isAfterLoginPopupActive()) {
				Intent intent = new Intent(activity, BelvaZaOtherActivity.class);
				Bundle data = new Bundle();
				data.putInt("BUNDLE_TYPE", 2);
				intent.putExtras(data);
				activity.startActivity(intent);
			} else {
				callback.onProceed();
			}
		}
	}

	public List<RegionInfo.RegionDetail> loadRegionsFromAssets(Context context) {
		try {
			String assetRegions = LocalFileUtils.readAssetText(context, "belvaza_region.txt");
			RegionInfo regionInfo = GsonUtils.GsonToBean(assetRegions, RegionInfo.class);
			// Returns null when the asset cannot be read.
			return regionInfo.getData();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public void setBulletin(BelvaZaBulletinResult.BelvaZaBulletin bulletin) {
		this.bulletin = bulletin;
	}

	public List<RegionInfo.RegionDetail> getRegions(Context context) {
		// Reloads when nothing was loaded yet or the list was collected. A readable region.txt
		// wins over the bundled asset. The asset result may be null, so the return value can be
		// null.
		if (regionCache == null || regionCache.get() == null) {
			List<RegionInfo.RegionDetail> fileRegions = LocalFileUtils.getCachedRegions();
			if (fileRegions != null) {
				regionCache = new WeakReference<>(fileRegions);
			} else {
				List<RegionInfo.RegionDetail> assetRegions = loadRegionsFromAssets(context);
				regionCache = new WeakReference<>(assetRegions);
			}
		}

		return regionCache.get();
	}

	public void setRegionCache(List<RegionInfo.RegionDetail> regions) {
		// Replaces the in-memory list. Like every other list here, it is held only weakly.
		regionCache = new WeakReference<>(regions);
	}

	public void setGlobalConfig(GlobalConfig.GlobalConfigDetail globalConfig) {
		this.globalConfig = globalConfig;
	}
}
