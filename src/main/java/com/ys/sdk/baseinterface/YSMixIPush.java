/*
 * Contract for the push plugin, type 3: a message callback, starting and stopping push, and adding
 * or removing an alias or tags.
 */
package com.ys.sdk.baseinterface;

import com.ys.sdk.callback.YSMixPushMessageCallback;

public interface YSMixIPush extends YSMixIPlugin {

	public static final int PLUGIN_TYPE = 3; 
	
	void registerPushMessageCallback(YSMixPushMessageCallback callback);
	
	void startPush();
	
	void stopPush();
	
	void removeAlias(String alias);
	
	void addAlias(String alias);
	
	void removeTags(String[] tags);

    void addTags(String[] tags);
	
}
