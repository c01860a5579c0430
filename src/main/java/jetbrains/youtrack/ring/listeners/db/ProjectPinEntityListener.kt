/*
 * Every callback on a project pin fetches the pinned-projects adapter from the Hub adapter factory
 * and passes it the pin, so the user's Hub favorites follow each local add, change and removal.
 */
package jetbrains.youtrack.ring.listeners.db

import jetbrains.youtrack.core.persistent.issue.XdProjectPin
import jetbrains.youtrack.ring.export.hubAdapterFactory

/**
 * Mirrors a user's pinned projects into the user's favorite projects in Hub.
 */
class ProjectPinEntityListener : HubReplicatingEntityAdapter<XdProjectPin>() {
    override fun added(added: XdProjectPin) {
        hubAdapterFactory.getPinnedProjectsAdapter().export(added)
    }

    /**
     * Only the current pin is sent; the old state plays no part.
     */
    override fun updated(old: XdProjectPin, current: XdProjectPin) {
        hubAdapterFactory.getPinnedProjectsAdapter().update(current)
    }

    override fun removed(removed: XdProjectPin) {
        hubAdapterFactory.getPinnedProjectsAdapter().remove(removed)
    }
}
