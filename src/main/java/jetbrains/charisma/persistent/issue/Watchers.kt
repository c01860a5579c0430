package jetbrains.charisma.persistent.issue

import jetbrains.charisma.persistent.issueFolders.starService
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.persistent.tags
import kotlinx.dnq.query.asSequence

/**
 * The users whose star is on the issue.
 */
fun starredBy(issue: XdIssue): List<XdUser> =
    issue.tags.asSequence().filter { starService.isStar(it) }.map { it.owner }.distinct().toList()
