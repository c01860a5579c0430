package jetbrains.youtrack.scripts.meta.rest

import jetbrains.youtrack.core.l10n.localizer

/**
 * The text of a localization key of the scripting API description, in the current user's locale; empty where the
 * bundle has none (the documentation ids built from the scripting classes have no text).
 */
fun getLocalizedString(key: String): String = if (localizer.isValidLocalizationId(key)) localizer.localizedMsg(key) else ""

@JvmName("getLocalizedStringOf")
fun String.getLocalizedString(): String = getLocalizedString(this)
