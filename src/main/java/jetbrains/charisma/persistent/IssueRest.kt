@file:JvmName("IssueRest")

package jetbrains.charisma.persistent

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.gaprest.db.XodusDatabase

/**
 * The issue entity as the REST API shows it.
 */
val Entity.asIssue: Issue
    get() = XodusDatabase.wrap(Issue::class.java, this)

val XdIssue.asIssue: Issue
    @JvmName("asIssueOf") get() = entity.asIssue
