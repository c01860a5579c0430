package jetbrains.youtrack.scripts.model

import jetbrains.youtrack.core.annotations.PluginSandbox
import jetbrains.youtrack.scripts.meta.YCustomField
import jetbrains.youtrack.scripts.meta.YLinkType
import jetbrains.youtrack.scripts.wrappers.PersistentEntityWrapper

/**
 * What scripts see of the custom field cache: the reading side of the yCustomFieldsHolder bean,
 * looked up on each call.
 */
class YCustomFieldsHolderProxy : YCustomFieldsHolder {
    @PluginSandbox
    override fun get(): Array<YCustomField> = yCustomFieldsHolder.get()

    @PluginSandbox
    override fun get(project: PersistentEntityWrapper): Array<YCustomField> = yCustomFieldsHolder.get(project)

    @get:PluginSandbox
    override val links: Array<YLinkType>
        get() = yCustomFieldsHolder.links
}
