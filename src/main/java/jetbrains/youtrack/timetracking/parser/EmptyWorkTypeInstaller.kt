package jetbrains.youtrack.timetracking.parser

import java.util.Locale
import jetbrains.charisma.keyword.LocalizedValueInstaller
import jetbrains.youtrack.parser.api.PrefixCollectionKey
import jetbrains.youtrack.timetracking.persistence.XdWorkItemType

/**
 * Puts the "no type" value of the work types into their tree, under its name in a locale.
 */
@Suppress("UNCHECKED_CAST")
open class EmptyWorkTypeInstaller(treeKey: WorkTypesTreeKey) : LocalizedValueInstaller<XdWorkItemType, EmptyWorkTypeFieldValue>(
        treeKey as PrefixCollectionKey<in EmptyWorkTypeFieldValue, *>) {
    override fun getKey() = "WorkItemType.No_type"

    override fun getValueName(locale: Locale): String = XdWorkItemType.emptyValue(locale)

    override fun createValue(locale: Locale, shouldSuggest: Boolean) = EmptyWorkTypeFieldValue(locale, shouldSuggest)
}
