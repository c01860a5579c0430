/*
 * Defines the predefined text fields (summary, description, comment text, attachment name, code
 * and work text) as Spring services that share one base class. The text index answers a free-text
 * value (a TextSearchValue): filter turns its hits under the field's index name into an issue
 * query, and matchesIssue tests one issue against the same index name. Any other value falls back
 * to the PredefinedField behaviour. Each service passes in its ordinal, its id and its index field
 * name, and each is injected with the TextTreeKey bean that it hands to the base class.
 */
package jetbrains.youtrack.search.keyword.predefined.fields

import jetbrains.charisma.persistent.getTextIndexManager
import jetbrains.youtrack.api.context.IContext
import jetbrains.youtrack.api.parser.IFieldValue
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.search.keyword.ATTACHMENTS_FIELD
import jetbrains.youtrack.search.keyword.CODE_FIELD
import jetbrains.youtrack.search.keyword.COMMENTS_FIELD
import jetbrains.youtrack.search.keyword.TextSearchValue
import jetbrains.youtrack.search.keyword.TextTreeKey
import jetbrains.youtrack.search.keyword.WORK_FIELD
import jetbrains.youtrack.search.keyword.predefined.PredefinedField
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.asQuery
import kotlinx.dnq.query.sortedBy
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Service

/**
 * A text value searches the text index in the field that the issue text provider names; other values are matched as by
 * any predefined field.
 */
open class TextPredefinedField(ordinal: Int, predefinedFieldId: String, private val textField: String, textTreeKey: TextTreeKey) : PredefinedField(ordinal, predefinedFieldId, textTreeKey) {
    /**
     * A text value is accepted before the base check runs, so text is allowed even where the base
     * class would reject it.
     */
    override fun acceptsFieldValue(context: IContext, activity: IContext.Activity, projects: Iterable<XdProject>, value: IFieldValue<*>): Boolean =
            value is TextSearchValue || super.acceptsFieldValue(context, activity, projects, value)

    /**
     * textField is the name under which the index holds this text, for example "summary" for
     * PredefinedFieldSummary.
     */
    override fun filter(value: IFieldValue<*>, context: IContext, me: XdUser): XdQuery<XdIssue>? =
            if (value is TextSearchValue) getTextIndexManager().searchFor(value.fieldValue, XdIssue.entityType, textField).asQuery(XdIssue) else super.filter(value, context, me)

    override fun matchesIssue(issue: XdIssue, value: IFieldValue<*>?, context: IContext, me: XdUser): Boolean? =
            if (value is TextSearchValue) getTextIndexManager().matchesQuery(issue.entity, value.fieldValue, textField) else super.matchesIssue(issue, value, context, me)
}

/**
 * The ordinals 1000 to 1300 set the order of these fields among the predefined fields. Only
 * summary overrides doSort, which orders by the summary property in the requested direction.
 */
@Service("predefinedFieldSummary")
class PredefinedFieldSummary(@Autowired textTreeKey: TextTreeKey) : TextPredefinedField(1000, "predefined_field.summary", "summary", textTreeKey) {
    override fun doSort(issues: XdQuery<XdIssue>, asc: Boolean): XdQuery<XdIssue> = issues.sortedBy(XdIssue::summary, asc)
}

@Service("predefinedFieldDescription")
class PredefinedFieldDescription(@Autowired textTreeKey: TextTreeKey) : TextPredefinedField(1050, "predefined_field.description", "description", textTreeKey)

@Service("predefinedFieldCommentText")
class PredefinedFieldCommentText(@Autowired textTreeKey: TextTreeKey) : TextPredefinedField(1100, "predefined_field.comment_text", COMMENTS_FIELD, textTreeKey)

@Service("predefinedFieldAttachmentName")
class PredefinedFieldAttachmentName(@Autowired textTreeKey: TextTreeKey) : TextPredefinedField(1200, "predefined_field.attachment_name", ATTACHMENTS_FIELD, textTreeKey)

@Service("predefinedFieldCode")
class PredefinedFieldCode(@Autowired textTreeKey: TextTreeKey) : TextPredefinedField(1250, "predefined_field.code", CODE_FIELD, textTreeKey)

@Service("predefinedFieldWorkText")
class PredefinedFieldWorkText(@Autowired textTreeKey: TextTreeKey) : TextPredefinedField(1300, "predefined_field.work_text", WORK_FIELD, textTreeKey)
