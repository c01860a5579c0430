package jetbrains.charisma.persistent.link

import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.persistent.XdIssueLinkPrototype

/**
 * A link between two issues: its type, the issue it goes from and the issue it goes to.
 */
interface LinkSourceTarget {
    val prototype: XdIssueLinkPrototype
    val source: XdIssue
    val target: XdIssue
}
