/*
 * Acts as a factory that, each time it is invoked, builds a required one-to-one link from
 * XdTicketSharingInfo to XdIssue. It passes the stored opposite property, database property names
 * and both delete policies through unchanged.
 */
package jetbrains.youtrack.zendesk.persistent

import jetbrains.youtrack.core.persistent.issue.XdIssue
import kotlin.reflect.KProperty1
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.link.XdOneToOneRequiredLink
import kotlinx.dnq.util.entityType

class XdTicketSharingInfoSpecialInlinedXdLink1OppositeSingleClosure(
  private val oppositeLink: KProperty1<XdIssue, XdTicketSharingInfo?>,
  private val dbPropertyName: String?,
  private val dbOppositePropertyName: String?,
  private val onDelete: OnDeletePolicy,
  private val onTargetDelete: OnDeletePolicy
) : () -> XdOneToOneRequiredLink<XdTicketSharingInfo, XdIssue> {
  /**
   * Each call creates a new link object, and the target entity type is always XdIssue's rather
   * than a constructor argument.
   */
  override fun invoke() = XdOneToOneRequiredLink<XdTicketSharingInfo, XdIssue>(
    XdIssue::class.entityType,
    oppositeLink,
    dbPropertyName,
    dbOppositePropertyName,
    onDelete,
    onTargetDelete
  )
}
