/*
 * Supplies the watchdog's system-property on switch and one-gigabyte size threshold.
 */
@file:JvmName("TextIndexSizeWatchDogKt")

package jetbrains.youtrack.watchDog

internal val TEXT_INDEX_SIZE_WATCHDOG_ENABLED = java.lang.Boolean.getBoolean("jetbrains.youtrack.textindex.sizeWatchDog")

const val GIGABYTE = 1000 * 1000 * 1000L
