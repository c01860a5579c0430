/*
 * Exposes the issue's ticketInfo property as a singleton object, delegating every get and set to
 * XdIssue::ticketInfo.
 */
package jetbrains.youtrack.zendesk.persistent

import jetbrains.youtrack.core.persistent.issue.XdIssue
import kotlin.reflect.KMutableProperty1

internal object XdTicketSharingInfoIssueClosure2 : KMutableProperty1<XdIssue, XdTicketSharingInfo?> by XdIssue::ticketInfo
