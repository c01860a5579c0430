package jetbrains.charisma.persistent.link

import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.persistent.XdIssueLinkPrototype

/**
 * A link of the [issue] to the [linked] issue as the issue sees it: [outward] when the issue is the
 * source of the link.
 */
class Link(override val prototype: XdIssueLinkPrototype,
           val issue: XdIssue,
           val linked: XdIssue,
           val outward: Boolean) : LinkSourceTarget {

    override val source: XdIssue get() = if (outward) issue else linked

    override val target: XdIssue get() = if (outward) linked else issue

    /**
     * The other end of the link.
     */
    val to: XdIssue get() = linked

    /**
     * The issue the link is seen from.
     */
    val from: XdIssue get() = issue

    val name: String get() = prototype.name

    /**
     * What the linked issue is to the issue, e.g. "depends on".
     */
    val role: String get() = prototype.getRoleName(outward)

    val outwardRole: String get() = prototype.sourceToTargetPresentation

    val inwardRole: String get() = prototype.targetToSourcePresentation
}
