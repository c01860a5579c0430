/*
 * Adds an optional, persisted email message ID string property to issues.
 */
package jetbrains.youtrack.notifications.sending

import jetbrains.youtrack.core.persistent.issue.XdIssue
import kotlinx.dnq.xdStringProp

var XdIssue.emailMessageId: String? by xdStringProp()
