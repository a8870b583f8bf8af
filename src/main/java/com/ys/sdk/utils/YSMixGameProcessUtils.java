/*
 * A lazily created singleton holding one YSMixUserGameData reference, which each gameProcess call
 * replaces and clear drops.
 */
package com.ys.sdk.utils;

import com.ys.sdk.bean.YSMixUserGameData;

/**
 * Keeps the game data last submitted (the player's progress) for the current init.
 */
public class YSMixGameProcessUtils {

    private static YSMixGameProcessUtils instance;

    private YSMixUserGameData lastGameData;

    private YSMixGameProcessUtils() {
    }

    public static YSMixGameProcessUtils getInstance() {
        if (instance == null) {
            instance = new YSMixGameProcessUtils();
        }
        return instance;
    }

    public void clear() {
        lastGameData = null;
    }

    public void gameProcess(YSMixUserGameData data) {
        // Stored as given, so a null argument clears it the same way clear does.
        lastGameData = data;
    }
}
