// Stand-in for the game-center SDK's app entry type (its class loader reads the service's bundles).
package com.xiaomi.gamecenter.sdk.entry;

public class MiAppEntry {
}
