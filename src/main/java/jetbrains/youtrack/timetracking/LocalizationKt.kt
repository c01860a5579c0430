/*
 * Exposes localized unit suffixes as top-level properties, fetched from the localizer on every
 * access without an explicit locale, for the nested formatters to append.
 */
@file:JvmName("LocalizationKt")

package jetbrains.youtrack.timetracking

import jetbrains.youtrack.core.l10n.localizer

// Localized time unit abbreviations (week, day, hour, minute)
internal val w get() = localizer.localizedMsg("TimeTracking.w")
internal val d: String get() = localizer.localizedMsg("TimeTracking.d")
internal val h: String get() = localizer.localizedMsg("TimeTracking.h")
internal val m: String get() = localizer.localizedMsg("TimeTracking.m")
