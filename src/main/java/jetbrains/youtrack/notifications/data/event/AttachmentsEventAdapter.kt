/*
 * Turns an attachment add or remove event into the added and removed value lists of a
 * notification. The change is labelled "Attachment", and each attachment is shown by its name.
 */
package jetbrains.youtrack.notifications.data.event

import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.XdEventType
import jetbrains.youtrack.api.notifications.EntityAssociationEventAdapter
import jetbrains.youtrack.persistent.XdIssueAttachment
import kotlinx.dnq.toXd

class AttachmentsEventAdapter(event: Event) : EntityAssociationEventAdapter<XdIssueAttachment>(event, XdIssueAttachment) {
  companion object {
    private const val TITLE = "Attachment"
  }

  override val name: String
    get() = TITLE

  override fun getEntityPresentation(entity: XdIssueAttachment): String? {
    return entity.name
  }

  /**
   * The event type picks the list. ADD fills only the added list and REMOVE fills only the removed
   * list, each with one element. Any other type leaves both lists empty.
   */
  override val removedValues: Iterable<XdIssueAttachment>
    get() = if (event.type == XdEventType.REMOVE) wrap() else emptyList()

  override val addedValues: Iterable<XdIssueAttachment>
    get() = if (event.type == XdEventType.ADD) wrap() else emptyList()

  /**
   * The event target is converted to the attachment entity again on every read.
   */
  private fun wrap(): Iterable<XdIssueAttachment> {
    return listOf(event.target.toXd())
  }
}
