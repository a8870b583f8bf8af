package com.xiaomi.adc.imgLoader;

/**
 * Lock object for the image cache journal file.
 */
final class JournalLock {
}
