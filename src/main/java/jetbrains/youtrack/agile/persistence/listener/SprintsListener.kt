/*
 * Rebuilds the agile cache after a sprint is removed or its archived flag changes. Both work in
 * the asynchronous callbacks.
 */
package jetbrains.youtrack.agile.persistence.listener

import jetbrains.youtrack.agile.persistence.XdSprint
import jetbrains.youtrack.agile.settings.agileCache

import kotlinx.dnq.XdEntityType
import kotlinx.dnq.util.hasChanges

import org.springframework.stereotype.Service

@Service
class SprintsListener : AgileEntityListener<XdSprint> {

    override val entityType: XdEntityType<XdSprint>
        get() = XdSprint

    override fun updatedAsync(old: XdSprint, current: XdSprint) {
        // Other sprint changes, such as a rename, leave the cache as it is.
        if (old.hasChanges(XdSprint::archived)) {
            agileCache.init()
        }
    }

    override fun removedAsync(removed: XdSprint) {
        agileCache.init()
    }
}
