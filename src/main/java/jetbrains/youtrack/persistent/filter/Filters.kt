package jetbrains.youtrack.persistent.filter

import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.persistent.attachments
import jetbrains.youtrack.persistent.isAccessible
import kotlinx.dnq.XdEntity
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.asQuery
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.filter

/**
 * The issues that have an attachment.
 */
val issuesWithAttachments: XdQuery<XdIssue>
    get() = XdIssue.filter { it.attachments.isNotEmpty() }

/**
 * The entities of the query that the user may read.
 */
fun <T : XdEntity> XdQuery<T>.applyReadPermissions(user: XdUser): XdQuery<T> =
        asSequence().filter { it.isAccessible(Operation.READ, user) }.map { it.entity }.toList().asQuery(entityType)
