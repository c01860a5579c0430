/*
 * Keeps the holder's per-project cache in step with project creation and deletion. A new project
 * gets only the fields from the additional-field providers merged into its entry. Removing a
 * project drops its entry while holding the holder's write lock.
 */
package jetbrains.youtrack.scripts.model

import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.persistent.listeners.SelfRegisteredXdListener
import jetbrains.youtrack.scripts.ydata.customFieldsAccessControl
import org.springframework.stereotype.Component

@Component
class YProjectListener : SelfRegisteredXdListener<XdProject>() {
    override fun addedAsync(added: XdProject) {
        val impl = yCustomFieldsHolder
        val additional = customFieldsAccessControl.additionalFieldsProviders.flatMap { it.getAdditionalCustomFieldsNoBundles(added.entity) }
        impl.addFields(added, additional)
    }

    override fun removedAsync(removed: XdProject) {
        yCustomFieldsHolder.withLock {
            yCustomFieldsHolder.yCustomFields.remove(removed.entity)
        }
    }
}
