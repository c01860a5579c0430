/*
 * Extends issues and comments with helpdesk sharing data: a link from an issue to its ticket
 * sharing record, a stored comment UUID, and text timestamps that convert between stored
 * millisecond values and one date pattern.
 */
package jetbrains.youtrack.zendesk.persistent

import com.jetbrains.teamsys.dnq.association.PrimitiveAssociationSemantics
import java.text.SimpleDateFormat
import java.util.Date
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.persistent.XdIssueComment
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.xdLink0_1_opposite_single

/**
 * Deleting the issue deletes its sharing record; deleting the record only clears this link.
 */
var XdIssue.ticketInfo: XdTicketSharingInfo? by xdLink0_1_opposite_single(
  XdTicketSharingInfo::issue,
  dbPropertyName = "NHD_ticket_sharing_info",
  dbOppositePropertyName = "NHD_shared_issue",
  onDelete = OnDeletePolicy.CASCADE,
  onTargetDelete = OnDeletePolicy.CLEAR
)

/**
 * A getter builds a new formatter on each access, so no instance is shared between calls.
 */
private val dateFormatter
  get() = SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z")

// Unparseable or missing values fall back to the current time
fun String?.toZendeskTimestamp(): Long =
  try {
    dateFormatter.parse(this).time
  } catch (e: Exception) {
    System.currentTimeMillis()
  }

fun Long.toZendeskString(): String = dateFormatter.format(Date(this))

var XdIssueComment.zendeskCommentUUID: String?
  get() = PrimitiveAssociationSemantics.get(entity, "NHD_comment_uuid", String::class.java, null)
  set(value) {
    PrimitiveAssociationSemantics.set(entity, "NHD_comment_uuid", value, String::class.java)
  }

var XdIssue.requestedAt: String?
  get() = created.toZendeskString()
  set(value) {
    created = value.toZendeskTimestamp()
  }

val XdIssueComment.authoredAt: String?
  get() = created.toZendeskString()
