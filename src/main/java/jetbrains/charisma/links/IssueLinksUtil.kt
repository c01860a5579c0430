package jetbrains.charisma.links

import jetbrains.charisma.persistent.link.DirectedLink
import jetbrains.charisma.persistent.link.Link
import jetbrains.charisma.persistent.link.LinkDirection
import jetbrains.charisma.persistent.link.LinkSourceTarget
import jetbrains.exodus.database.TransientEntity
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.persistent.XdIssueLinkPrototype
import jetbrains.youtrack.persistent.isAccessible
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.asQuery
import kotlinx.dnq.query.asSequence

/**
 * The association names that a directed link reads: the outward one, the inward one, or both.
 */
private val DirectedLink.associationNames: List<String>
    get() = when {
        direction == LinkDirection.OUTWARD && prototype.directed -> listOf(prototype.getAssociationName(true))
        direction == LinkDirection.INWARD && prototype.directed -> listOf(prototype.getAssociationName(false))
        else -> listOf(prototype.getAssociationName(true), prototype.getAssociationName(false))
    }

private fun Iterable<Entity>.distinctIssues(): XdQuery<XdIssue> = distinct().asQuery(XdIssue)

/**
 * The issues linked to the issue by the link in its direction.
 */
fun getLinkedIssues(issue: XdIssue, link: DirectedLink): XdQuery<XdIssue> =
        link.associationNames.flatMap { issue.entity.getLinks(it).toList() }.distinctIssues()

@JvmName("getLinkedIssuesOf")
fun XdIssue.getLinkedIssues(link: DirectedLink): XdQuery<XdIssue> = getLinkedIssues(this, link)

/**
 * The issues linked to the issue by the link in the current transaction.
 */
fun XdIssue.getAddedLinkedIssues(link: DirectedLink): XdQuery<XdIssue> =
        link.associationNames.flatMap { (entity as TransientEntity).getAddedLinks(it).toList() }.distinctIssues()

/**
 * The issues unlinked from the issue by the link in the current transaction.
 */
fun XdIssue.getRemoveLinkedIssues(link: DirectedLink): XdQuery<XdIssue> =
        link.associationNames.flatMap { (entity as TransientEntity).getRemovedLinks(it).toList() }.distinctIssues()

/**
 * Removes every link of the issue by the link in its direction.
 */
fun XdIssue.clearAllLinks(link: DirectedLink) {
    val outward = link.direction != LinkDirection.INWARD
    for (linked in getLinkedIssues(link).asSequence().toList()) {
        if (outward) link.prototype.unlink(this, linked) else link.prototype.unlink(linked, this)
    }
}

/**
 * The issues linked to the issue by links of any type, in any direction.
 */
fun getAllLinkedIssues(issue: XdIssue): XdQuery<XdIssue> =
        XdIssueLinkPrototype.all().asSequence().flatMap { prototype ->
            (issue.entity.getLinks(prototype.getAssociationName(true)).toList() +
                    issue.entity.getLinks(prototype.getAssociationName(false)).toList()).asSequence()
        }.toList().distinctIssues()

/**
 * The issues of the query that have a link of any type.
 */
fun whereHasLinks(issues: XdQuery<XdIssue>): XdQuery<XdIssue> {
    val names = XdIssueLinkPrototype.all().asSequence().flatMap {
        sequenceOf(it.getAssociationName(true), it.getAssociationName(false))
    }.toList()
    return issues.asSequence().filter { issue -> names.any { issue.entity.getLinks(it).iterator().hasNext() } }
            .map { it.entity }.toList().asQuery(XdIssue)
}

/**
 * The links of the issue to the issues that are no drafts and that the logged-in user may read.
 */
fun getAccessibleNonDraftLinks(issue: XdIssue): List<Link> =
        XdIssueLinkPrototype.all().asSequence().flatMap { prototype ->
            val outward = prototype.getLinkedIssues(issue, true).asSequence().map { Link(prototype, issue, it, true) }
            val inward = if (prototype.directed) {
                prototype.getLinkedIssues(issue, false).asSequence().map { Link(prototype, issue, it, false) }
            } else {
                emptySequence()
            }
            outward + inward
        }.filter { !it.linked.isDraft && it.linked.isAccessible(Operation.READ) }.toList()

@JvmName("getAccessibleNonDraftLinksOf")
fun XdIssue.getAccessibleNonDraftLinks(): List<Link> = getAccessibleNonDraftLinks(this)

/**
 * Every link among the issues, once, from its source.
 */
fun selectLinks(issues: XdQuery<XdIssue>): Iterable<LinkSourceTarget> {
    val prototypes = XdIssueLinkPrototype.all().asSequence().toList()
    return issues.asSequence().flatMap { issue ->
        prototypes.asSequence().flatMap { prototype ->
            issue.entity.getLinks(prototype.getAssociationName(true)).asSequence()
                    .map { Link(prototype, issue, XdIssue.naturalWrap(it), true) }
        }
    }.toList()
}
