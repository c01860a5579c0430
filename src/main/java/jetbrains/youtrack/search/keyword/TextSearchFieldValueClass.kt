package jetbrains.youtrack.search.keyword

import jetbrains.charisma.customfields.complex.common.parser.CategorizedCustomField
import jetbrains.charisma.parser.filter.BaseFieldValue
import jetbrains.charisma.persistent.getTextIndexManager
import jetbrains.youtrack.api.context.IContext
import jetbrains.youtrack.commands.impl.executor.FieldValueCommandExecutorFactory
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.user.XdUser
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.asQuery

/**
 * A free-text value of a text custom field: it finds the issues whose field text, as the text index
 * holds it under the field's prototype id, matches the text. In a command it is the value of a simple field.
 */
class TextSearchFieldValue(text: String) : BaseFieldValue<String>(text, text, null), TextSearchValue, FieldValueCommandExecutorFactory {

    override val fieldValue: String
        get() = value

    fun filter(field: CategorizedCustomField, context: IContext, me: XdUser): XdQuery<XdIssue>? =
            getTextIndexManager().searchFor(value, XdIssue.entityType, field.prototype.getId()).asQuery(XdIssue)

    fun matchesIssue(issue: XdIssue, field: CategorizedCustomField, context: IContext, me: XdUser): Boolean? =
            getTextIndexManager().matchesQuery(issue.entity, value, field.prototype.getId())
}
