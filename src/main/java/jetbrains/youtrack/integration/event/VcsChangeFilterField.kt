/*
 * Declares a multivalue search field named "VcsChange" that never matches anything. It has a
 * single alias and no tree keys, accepts no values, filters to an empty issue query and reports
 * every issue as not matching. Because of this, a query using the field always yields no issues.
 */
package jetbrains.youtrack.integration.event

import jetbrains.charisma.keyword.BaseField
import jetbrains.youtrack.api.context.IContext
import jetbrains.youtrack.api.context.IContext.Activity
import jetbrains.youtrack.api.parser.FieldAlias
import jetbrains.youtrack.api.parser.IFieldValue
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.parser.api.PrefixIterableKey
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.emptyQuery

class VcsChangeFilterField : BaseField() {
    /**
     * Built once per instance, so the aliases getter hands out the same list each time.
     */
    private val _aliases = listOf(FieldAlias(0, FIELD_NAME, FieldAlias.NONE))
    override val aliases: Iterable<FieldAlias> get() = _aliases

    override fun getTreeKeys(ctx: IContext): Iterable<PrefixIterableKey<*>> = emptyList()

    override val ordinal: Int get() = -1

    override val isMultivalue: Boolean
        get() = true
    /**
     * Returns false for every context, activity, project set and value.
     */
    override fun acceptsFieldValue(context: IContext,
                                   activity: Activity,
                                   projects: Iterable<XdProject>,
                                   value: IFieldValue<*>): Boolean = false

    /**
     * Returns an empty query rather than null.
     */
    override fun filter(value: IFieldValue<*>, context: IContext, me: XdUser): XdQuery<XdIssue>? = XdIssue.emptyQuery()

    /**
     * Returns a definite false rather than null for every issue and value.
     */
    override fun matchesIssue(issue: XdIssue, value: IFieldValue<*>?, context: IContext, me: XdUser): Boolean? = false

    override val presentation: String get() = FIELD_NAME

    companion object {
        const val FIELD_NAME = "VcsChange"
    }
}
