/*
 * Ties issue event merges to Zendesk syncing. For an issue that has ticket sharing info, each
 * merge is handed with its author to TicketSharingInfoService.syncWithZendesk.
 */
package jetbrains.youtrack.zendesk.persistent.listeners

import jetbrains.charisma.main.RuleEngineImpl
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.events.EventMerge
import jetbrains.youtrack.api.events.EventMergeConsumer
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.zendesk.TicketSharingInfoService
import jetbrains.youtrack.zendesk.persistent.ticketInfo
import kotlinx.dnq.toXd
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Service

@Service
class ZendeskEventMergeConsumer : RuleEngineImpl(), EventMergeConsumer {

  @Autowired
  private lateinit var ticketsService: TicketSharingInfoService

  override fun isEnabled(issue: Entity): Boolean {
    val ticketSharingInfo = issue.toXd<XdIssue>().ticketInfo
    // Disabled for issues without ticket info, and also whenever the inherited isIgnoreThread flag
    // is set.
    return ticketSharingInfo != null && !isIgnoreThread
  }

  override fun onMerge(merge: EventMerge) {
    val issue = merge.container.toXd<XdIssue>()
    ticketsService.syncWithZendesk(issue, merge.author.toXd<XdUser>())
  }
}
