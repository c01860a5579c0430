/*
 * Defines the query value that stands for all resolved or all unresolved states. It filters and
 * matches issues on the issue's resolved timestamp instead of on any state field, and it is
 * accepted only against the predefined custom field. Its companion gives the localized names for
 * the message keys that the state group installers use.
 */
package jetbrains.charisma.customfields.complex.state.parser

import java.util.Locale
import jetbrains.charisma.keyword.predefinedFieldCustom
import jetbrains.charisma.parser.filter.BaseFieldValue
import jetbrains.charisma.parser.filter.PredefinedFieldValue
import jetbrains.youtrack.api.context.IContext
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.ne
import kotlinx.dnq.query.query

/**
 * A group of states in a query: every resolved, or every unresolved, state ("#Resolved", "#Unresolved").
 * An issue is in a resolved state when it has a resolved date.
 */
class GroupStateFieldValue(resolved: Boolean, name: String, matchingStart: Int = 0, suggest: Boolean = true) :
        BaseFieldValue<Boolean>(resolved, name, null, matchingStart, suggest), PredefinedFieldValue {

    override val aloneField: IField?
        get() = predefinedFieldCustom

    override fun acceptsPredefinedField(context: IContext, activity: IContext.Activity?, projects: Iterable<XdProject>?, field: IField): Boolean =
            field == predefinedFieldCustom

    /**
     * A true value selects issues whose resolved is set, and false selects those where it is null.
     * The filter uses neither filterGroup nor the context.
     */
    override fun filter(filterGroup: IField, context: IContext, me: XdUser): XdQuery<XdIssue>? =
            XdIssue.query(if (value) XdIssue::resolved ne null else XdIssue::resolved eq null)

    /**
     * This is the same test as filter, applied to one issue in memory.
     */
    override fun matchesIssue(issue: XdIssue, filterGroup: IField, context: IContext, me: XdUser): Boolean? = issue.isResolved == value

    companion object {
        /**
         * These are the same message keys that ResolvedStatesInstaller and
         * UnresolvedStatesInstaller pass as their keys.
         */
        fun getResolvedInLocale(locale: Locale): String = localizer.getMsgInLocale("youtrack.states.resolved", locale)

        fun getUnresolvedInLocale(locale: Locale): String = localizer.getMsgInLocale("youtrack.states.unresolved", locale)
    }
}
