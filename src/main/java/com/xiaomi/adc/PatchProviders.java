package com.xiaomi.adc;

/**
 * This type has no members. The provider and callback are PatchProviders$1 and PatchProviders$2.
 */
public final class PatchProviders {
}
