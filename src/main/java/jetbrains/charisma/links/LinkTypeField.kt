package jetbrains.charisma.links

import jetbrains.charisma.keyword.issue.IssueIdFieldValue
import jetbrains.charisma.keyword.predefinedFieldLinks
import jetbrains.charisma.persistent.link.DirectedLink
import jetbrains.charisma.persistent.link.LinkDirection
import jetbrains.youtrack.api.context.IContext
import jetbrains.youtrack.api.parser.FieldAlias
import jetbrains.youtrack.api.parser.IFieldValue
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.parser.api.PrefixIterableKey
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.contains

/**
 * The field of a link type read in one direction, named by its role ("subtask of: ABC-12"): its values are issue
 * ids, as those of the "links" field, and it finds the issues linked to the value that way.
 */
class LinkTypeField(link: DirectedLink, private val treeKeys: List<PrefixIterableKey<*>>) : AbstractLinkTypeField(link) {

    override val aliases: Iterable<FieldAlias>
        get() = listOf(FieldAlias(0, presentation))

    override fun getTreeKeys(ctx: IContext): Iterable<PrefixIterableKey<*>> = treeKeys

    override fun acceptsFieldValue(context: IContext, activity: IContext.Activity, projects: Iterable<XdProject>, value: IFieldValue<*>): Boolean =
            value is IssueIdFieldValue && value.acceptsPredefinedField(context, activity, projects, predefinedFieldLinks)

    /**
     * An issue is "subtask of" the value when the value is "parent for" it: the value's links read the other way.
     */
    override fun filter(value: IFieldValue<*>, context: IContext, me: XdUser): XdQuery<XdIssue>? =
            (value as? IssueIdFieldValue)?.let { getLinkedIssues(it.issue, link.prototype.getDirectedLink(reversed)) }

    override fun matchesIssue(issue: XdIssue, value: IFieldValue<*>?, context: IContext, me: XdUser): Boolean? =
            (value as? IssueIdFieldValue)?.let { it.issue in getLinkedIssues(issue, link) }

    private val reversed: LinkDirection
        get() = when (link.direction) {
            LinkDirection.OUTWARD -> LinkDirection.INWARD
            LinkDirection.INWARD -> LinkDirection.OUTWARD
            LinkDirection.BOTH -> LinkDirection.BOTH
        }
}
