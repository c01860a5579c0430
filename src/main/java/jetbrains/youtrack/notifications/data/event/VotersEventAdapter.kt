/*
 * Adapts voter association events on issues for notifications, titling the change "Voters" and
 * presenting each XdUser through visibleName.
 */
package jetbrains.youtrack.notifications.data.event

import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.notifications.EntityAssociationEventAdapter
import jetbrains.youtrack.core.persistent.user.XdUser

class VotersEventAdapter(event: Event)
    : EntityAssociationEventAdapter<XdUser>(event, XdUser) {

    override val name: String get() = TITLE

    /**
     * The presentation string comes from visibleName for every user entity passed in.
     */
    override fun getEntityPresentation(entity: XdUser): String {
        return entity.visibleName
    }

    companion object {
        private const val TITLE = "Voters"
    }
}
