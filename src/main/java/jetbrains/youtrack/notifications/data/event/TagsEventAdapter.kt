/*
 * Adapts tag association events on issues for notifications, titling the change "Tags" and
 * presenting each XdIssueTag by name.
 */
package jetbrains.youtrack.notifications.data.event

import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.notifications.EntityAssociationEventAdapter
import jetbrains.youtrack.persistent.XdIssueTag

class TagsEventAdapter(event: Event) 
    : EntityAssociationEventAdapter<XdIssueTag>(event, XdIssueTag) {

    override val name: String get() = TITLE

    /**
     * Each associated tag is rendered by its name alone.
     */
    override fun getEntityPresentation(entity: XdIssueTag) = entity.name

    companion object {
        private const val TITLE = "Tags"
    }
}
