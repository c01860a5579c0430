/*
 * A query value that matches every issue, but only under the `predefinedFieldCustom` field. It
 * offers itself as a suggestion under the localized "Header.Issues" heading. Its database filter
 * returns all issues. Its in-memory check returns true for any issue. Under any other field, both
 * the filter and the check return null.
 */
package jetbrains.youtrack.search.filterCreator

import jetbrains.charisma.keyword.predefinedFieldCustom
import jetbrains.charisma.parser.filter.AbstractFieldValue
import jetbrains.charisma.parser.filter.AbstractPredefinedFieldValue
import jetbrains.youtrack.api.context.IContext
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.api.parser.LocalContext
import jetbrains.youtrack.api.parser.Suggestion
import jetbrains.youtrack.api.parser.SuggestionType
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import kotlinx.dnq.query.XdQuery

class AllIssuesSpecialValue(override val name: String) : AbstractFieldValue<Any>, AbstractPredefinedFieldValue {

    /**
     * The value is bound to `predefinedFieldCustom` even when written without a field prefix.
     */
    override val aloneField: IField? get() {
        return predefinedFieldCustom
    }

    /**
     * The span from 0 to `matching.length` covers the whole typed text. The name itself is
     * inserted between `completionStart` and `completionEnd`.
     */
    override fun getSuggestion(context: LocalContext, matching: String, completionStart: Int, completionEnd: Int): Suggestion? {
        return Suggestion(name, localizer.localizedMsg("Header.Issues"), completionStart, completionEnd, 0, matching.length, SuggestionType.CATEGORY_VALUE)
    }

    override fun acceptsPredefinedField(context: IContext, activity: IContext.Activity?, projects: Iterable<XdProject>?, field: IField): Boolean {
        return field == predefinedFieldCustom
    }

    /**
     * Returns null rather than an empty query when the field differs. This keeps the value from
     * applying outside `predefinedFieldCustom`.
     */
    override fun filter(filterGroup: IField, context: IContext, me: XdUser): XdQuery<XdIssue>? {
        return if (filterGroup == predefinedFieldCustom) {
            XdIssue.all()
        } else {
            null
        }
    }

    /**
     * Must agree with `filter`: it is true for every issue under the same field and null
     * otherwise.
     */
    override fun matchesIssue(it: jetbrains.youtrack.core.persistent.issue.XdIssue, filterGroup: IField, context: IContext, me: XdUser): Boolean? {
        return if (filterGroup == predefinedFieldCustom) {
            true
        } else {
            null
        }
    }
}
