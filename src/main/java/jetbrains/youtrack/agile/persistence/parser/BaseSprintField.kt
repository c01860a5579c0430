/*
 * Gives sprint query fields a shared base that turns a sprint value into a query for that sprint's
 * issues. Subclasses get a fixed ordinal, one alias built from the presentation, and tree keys for
 * sprint groups and sprints.
 */
package jetbrains.youtrack.agile.persistence.parser

import jetbrains.charisma.keyword.BaseField
import jetbrains.youtrack.agile.persistence.XdSprint
import jetbrains.youtrack.agile.persistence.status.status
import jetbrains.youtrack.api.context.IContext
import jetbrains.youtrack.api.parser.AliasFlag
import jetbrains.youtrack.api.parser.FieldAlias
import jetbrains.youtrack.api.parser.IFieldValue
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.parser.api.PrefixIterableKey
import kotlinx.dnq.query.XdQuery

abstract class BaseSprintField(private val _presentation: String, mask: Int = ALIAS_MASK) : BaseField() {
    /**
     * Holds one alias with index 0 and, by default, only the presentation flag set.
     */
    protected val _aliases: Iterable<FieldAlias> = listOf(FieldAlias(0, _presentation, mask))

    override val ordinal: Int get() {
        return BOARD_SPRINT_FIELD_ORDINAL
    }

    override val aliases: Iterable<FieldAlias> get() {
        return _aliases
    }


    override val presentation: String get() {
        return _presentation
    }

    override fun getTreeKeys(ctx: IContext): Iterable<PrefixIterableKey<*>> {
        return listOf(
            sprintGroupTreeKey,
            sprintTreeKey
        )
    }

    /**
     * Any value that isn't a SprintFieldValue yields null, meaning this field adds no filter.
     */
    override fun filter(value: IFieldValue<*>, context: IContext, me: XdUser): XdQuery<XdIssue>? {
        if (value !is SprintFieldValue) return null

        return filter(value.getFieldValue() as XdSprint?, context)

    }

    /**
     * Returns null for a missing or removed sprint, a board whose status isn't valid, or a board
     * already on the enclosing-folder stack. Pushing the board around getIssues makes nested
     * lookups of the same board return null instead of recursing.
     */
    protected fun filter(sprint: XdSprint?, context: IContext): XdQuery<XdIssue>? {
        if (sprint == null || sprint.isRemoved) return null
        val agile = sprint.agile
        if (agile.status.isValid && !context.isEncloseByIssueFolder(agile)) {
            context.pushEnclosingIssueFolder(agile)
            val result = agile.sprintLogic.getIssues(sprint, context)
            context.popEnclosingIssueFolder(agile)
            return result
        }
        return null
    }

    companion object {
        /**
         * All sprint fields share this ordinal.
         */
        protected val BOARD_SPRINT_FIELD_ORDINAL = 3000
        protected val ALIAS_MASK = AliasFlag.toMask(AliasFlag.PRESENTATION)
    }

}
