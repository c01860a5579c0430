/*
 * Builds the localized current-sprint value for each locale and registers it under the given
 * prefix-tree key.
 */
package jetbrains.youtrack.agile.persistence.parser

import java.util.Locale

import jetbrains.charisma.keyword.LocalizedValueInstaller
import jetbrains.charisma.parser.filter.BaseFieldValue
import jetbrains.youtrack.agile.Localization
import jetbrains.youtrack.agile.persistence.XdAgile
import jetbrains.youtrack.agile.persistence.XdSprint
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.parser.api.IdentityPrefixCollectionKey

open class CurrentSprintFieldValueInstaller(treeKey: IdentityPrefixCollectionKey<BaseFieldValue<XdAgile?>?>) : LocalizedValueInstaller<XdSprint, CurrentSprintFieldValue>(treeKey) {
    override fun createValue(locale: Locale, shouldSuggest: Boolean): CurrentSprintFieldValue {
        // The translation of the current-sprint key in the requested locale is used for both the
        // option name and its description, so the two always read the same.
        val option = localizer.getMsgInLocale(key, locale)
        return CurrentSprintFieldValue(option, option, shouldSuggest)
    }

    override fun getKey() = Localization.currentSprintKey
}
