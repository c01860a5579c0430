/*
 * Read-side contract for the custom fields and issue link types that workflow scripts can see.
 */
package jetbrains.youtrack.scripts.model

import jetbrains.youtrack.scripts.meta.YCustomField
import jetbrains.youtrack.scripts.meta.YLinkType
import jetbrains.youtrack.scripts.wrappers.PersistentEntityWrapper

interface YCustomFieldsHolder {
    fun get(): Array<YCustomField>
    fun get(project: PersistentEntityWrapper): Array<YCustomField>
    val links : Array<YLinkType>
}
