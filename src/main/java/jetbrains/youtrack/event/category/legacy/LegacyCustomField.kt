/*
 * Describes a named field that takes no part in search or filtering. It has no tree keys, accepts
 * no values, filters to an empty issue query and matches no issue. Its single alias and its
 * presentation are both the name, its ordinal is -1, and it is multi-valued only when told so.
 */
package jetbrains.youtrack.event.category.legacy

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

/**
 * Leaving isMultiple null, the default, makes the field single-valued.
 */
open class LegacyCustomField(val name: String, private val isMultiple: Boolean? = null) : BaseField() {
    /**
     * The alias list is built once from the name, so every read of aliases returns this same
     * one-element list.
     */
    private val _aliases = listOf(FieldAlias(0, name, FieldAlias.NONE))
    override val aliases: Iterable<FieldAlias> get() = _aliases

    override fun getTreeKeys(ctx: IContext) = listOf<PrefixIterableKey<*>>()

    override val ordinal: Int get() = -1

    override val isMultivalue: Boolean get() = isMultiple ?: false

    override fun acceptsFieldValue(context: IContext, activity: Activity, projects: Iterable<XdProject>, value: IFieldValue<*>): Boolean =
            false

    override fun filter(value: IFieldValue<*>, context: IContext, me: XdUser): XdQuery<XdIssue>? = XdIssue.emptyQuery()

    /**
     * This returns false rather than null, so the result reads as a definite non-match.
     */
    override fun matchesIssue(issue: XdIssue, value: IFieldValue<*>?, context: IContext, me: XdUser): Boolean? = false

    override val presentation: String get() = name
}
