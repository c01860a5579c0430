package jetbrains.youtrack.persistent.tag

import jetbrains.charisma.persistent.issueFolders.starService
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.persistent.XdIssueTag
import jetbrains.youtrack.persistent.tags
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.contains

/**
 * The user watches the issue: the user's star tag is put on it.
 */
fun XdIssue.watch(user: XdUser) {
    val star = starService.findOrCreateStar(user) ?: return
    if (!tags.contains(star)) {
        tags.add(star)
    }
}

/**
 * The user stops watching the issue: the user's star tag is taken off it.
 */
fun XdIssue.unwatch(user: XdUser) {
    starService.findStar(user)?.let { tags.remove(it) }
}

/**
 * Whether the user watches the issue (the user's star tag is on it).
 */
fun hasStar(issue: XdIssue, user: XdUser): Boolean =
        starService.findStar(user)?.let { issue.tags.contains(it) } ?: false

/**
 * The tags put on the issue, without the star tags that mark its watchers.
 */
fun XdIssue.getExplicitTags(): List<XdIssueTag> =
        tags.asSequence().filter { !starService.isStar(it) }.toList()
