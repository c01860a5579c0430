/*
 * Gathers the localized messages for text custom fields as delegated properties, each bound to a
 * message key: converter names, a field size check and a text index notice.
 */
package jetbrains.charisma.customfields.simple.text

import jetbrains.youtrack.api.l10n.LocalizationMessagesContainer
import jetbrains.youtrack.api.l10n.localize0
import jetbrains.youtrack.api.l10n.localize1

object Localization : LocalizationMessagesContainer {
    val stringToText by localize0("converters.string_text")
    val textToString by localize0("converters.text_string")
    val fieldSizePositive by localize0("XdTextProjectCustomField.field_size_should_be_positive")
    val textIndexBuildingInProgress by localize1("textindex.building.in.progress")
}
