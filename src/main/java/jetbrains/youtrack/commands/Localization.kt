/*
 * Exposes one localized message key through a delegated property whose value is a function
 * returning text.
 */
package jetbrains.youtrack.commands

import jetbrains.youtrack.api.l10n.LocalizationMessagesContainer
import jetbrains.youtrack.api.l10n.localize0

object Localization : LocalizationMessagesContainer {
    val humanTimeWithPreposition: (() -> String) by localize0("jetbrains.charisma.main.humanTimeWithPreposition")
}
