/*
 * Presents tag association changes under the fixed title "Tags" and renders each tag by its name.
 * The association handling itself comes from EntityAssociationEventAdapter over XdIssueTag.
 */
package jetbrains.youtrack.notifications.data.event

import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.notifications.EntityAssociationEventAdapter
import jetbrains.youtrack.persistent.XdIssueTag
import kotlinx.dnq.XdEntityType

class StarEventAdapter(event: Event) : EntityAssociationEventAdapter<XdIssueTag>(event, XdIssueTag as XdEntityType<XdIssueTag>) {

    override val name: String get() = TITLE

    override fun getEntityPresentation(entity: XdIssueTag): String = entity.name

    companion object {
      private val TITLE = "Tags"
    }

}
