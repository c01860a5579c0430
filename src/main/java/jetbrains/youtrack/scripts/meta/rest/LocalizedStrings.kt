package jetbrains.youtrack.scripts.meta.rest

import jetbrains.youtrack.core.l10n.localizer

/**
 * The text of a localization key of the scripting API description, in the current user's locale.
 */
fun getLocalizedString(key: String): String = localizer.localizedMsg(key)

@JvmName("getLocalizedStringOf")
fun String.getLocalizedString(): String = getLocalizedString(this)
