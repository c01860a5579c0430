/*
 * Builds the default-sprint value for each locale and registers it under the given prefix-tree
 * key.
 */
package jetbrains.youtrack.agile.persistence.parser

import java.util.Locale

import jetbrains.charisma.keyword.LocalizedValueInstaller
import jetbrains.charisma.parser.filter.BaseFieldValue
import jetbrains.youtrack.agile.Localization
import jetbrains.youtrack.agile.persistence.XdAgile
import jetbrains.youtrack.agile.persistence.XdSprint
import jetbrains.youtrack.parser.api.IdentityPrefixCollectionKey

open class DefaultSprintFieldValueInstaller(treeKey: IdentityPrefixCollectionKey<BaseFieldValue<XdAgile?>?>) : LocalizedValueInstaller<XdSprint, DefaultSprintFieldValue>(treeKey) {
    /**
     * The value's name follows the requested locale through getValueName, while its description
     * stays in the server locale, as DefaultSprintFieldValue sets it.
     */
    override fun createValue(locale: Locale, shouldSuggest: Boolean) = DefaultSprintFieldValue(getValueName(locale), shouldSuggest)
    override fun getKey() = Localization.defaultSprintKey
}
