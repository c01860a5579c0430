/*
 * Lets a text-typed custom field take part in issue search. Its query hooks (accepting a value,
 * filtering issues, matching one issue) hand any TextSearchFieldValue back to that value together
 * with this field. All other values go to CategorizedCustomField. Parsed keywords always come back
 * as TextSearchFieldValue instances.
 */
package jetbrains.youtrack.search.keyword.fields

import jetbrains.charisma.customfields.complex.common.parser.CategorizedCustomField
import jetbrains.charisma.customfields.parser.getEmptyCustomFieldTreeKey
import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.charisma.customfields.plugin.CustomFieldType
import jetbrains.charisma.customfields.simple.common.getTextFieldType
import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.context.IContext
import jetbrains.youtrack.api.parser.DateGrouping
import jetbrains.youtrack.api.parser.IFieldValue
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.parser.api.PrefixIterableKey
import jetbrains.youtrack.search.keyword.TextSearchFieldValue
import jetbrains.youtrack.search.keyword.TextTreeKey
import kotlinx.dnq.query.XdQuery

open class ParserTextField(field: XdCustomFieldPrototype) : CategorizedCustomField(field) {
    protected override fun getCustomFieldType(): CustomFieldType<out Any?, out Any> {
        return getTextFieldType()
    }

    override fun acceptsFieldValue(context: IContext, activity: IContext.Activity, projects: Iterable<XdProject>, value: IFieldValue<out Any?>): Boolean {
        // A text search value is accepted whatever the projects or activity are; any other value
        // is judged by the parent.
        return value is TextSearchFieldValue || super.acceptsFieldValue(context, activity, projects, value)
    }

    override fun filter(value: IFieldValue<out Any?>, context: IContext, me: XdUser): XdQuery<XdIssue>? {
        // The value builds the query itself with this field as an argument, so the text logic
        // lives in TextSearchFieldValue, not here.
        return if (value is TextSearchFieldValue) value.filter(this, context, me) else super.filter(value, context, me)
    }

    override fun matchesIssue(issue: XdIssue, value: IFieldValue<out Any?>?, context: IContext, me: XdUser): Boolean? {
        return if (value is TextSearchFieldValue) value.matchesIssue(issue, this, context, me) else super.matchesIssue(issue, value, context, me)
    }

    override fun findKeyWord(it: Any?, grouping: DateGrouping?): IFieldValue<out Any?> {
        // A null keyword becomes an empty search string, so the wrapped String is never null; a
        // non-String argument makes the cast throw.
        return TextSearchFieldValue((it as String?) ?: "")
    }

    override fun getTreeKeys(ctx: IContext): Iterable<PrefixIterableKey<out Any>> {
        // Completion offers the empty-field key first, then the text key.
        return listOf(getEmptyCustomFieldTreeKey(), textTreeKey)
    }

    /**
     * Looked up once per instance under the bean name textTreeKey; the cast throws if that bean
     * has another type.
     */
    val textTreeKey: TextTreeKey = ServiceLocator.getBean("textTreeKey") as TextTreeKey
}
