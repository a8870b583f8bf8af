// Stand-in for the game-center SDK's screen orientation setting.
package com.xiaomi.gamecenter.sdk;

public enum ScreenOrientation {
    vertical
}
