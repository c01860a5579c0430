package jetbrains.youtrack.search.keyword.predefined.fields

import jetbrains.charisma.persistent.getTextIndexManager
import jetbrains.youtrack.api.context.IContext
import jetbrains.youtrack.api.parser.IFieldValue
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.search.keyword.ATTACHMENTS_FIELD
import jetbrains.youtrack.search.keyword.CODE_FIELD
import jetbrains.youtrack.search.keyword.TextSearchValue
import jetbrains.youtrack.search.keyword.WORK_FIELD
import jetbrains.youtrack.search.keyword.predefined.PredefinedField
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.asQuery
import org.springframework.stereotype.Service

/**
 * A text value searches the text index in the field that the issue text provider names; other values are matched as by
 * any predefined field.
 */
open class TextPredefinedField(ordinal: Int, predefinedFieldId: String, private val textField: String) : PredefinedField(ordinal, predefinedFieldId, arrayOf()) {
    override fun filter(value: IFieldValue<*>, context: IContext, me: XdUser): XdQuery<XdIssue>? =
            if (value is TextSearchValue) getTextIndexManager().searchFor(value.fieldValue, XdIssue.entityType, textField).asQuery(XdIssue) else super.filter(value, context, me)

    override fun matchesIssue(issue: XdIssue, value: IFieldValue<*>?, context: IContext, me: XdUser): Boolean? =
            if (value is TextSearchValue) getTextIndexManager().matchesQuery(issue.entity, value.fieldValue, textField) else super.matchesIssue(issue, value, context, me)
}

@Service("predefinedFieldSummary")
class PredefinedFieldSummary : TextPredefinedField(1000, "predefined_field.summary", "summary")

@Service("predefinedFieldDescription")
class PredefinedFieldDescription : TextPredefinedField(1050, "predefined_field.description", "description")

@Service("predefinedFieldCommentText")
class PredefinedFieldCommentText : TextPredefinedField(1100, "predefined_field.comment_text", "comments")

@Service("predefinedFieldAttachmentName")
class PredefinedFieldAttachmentName : TextPredefinedField(1200, "predefined_field.attachment_name", ATTACHMENTS_FIELD)

@Service("predefinedFieldCode")
class PredefinedFieldCode : TextPredefinedField(1250, "predefined_field.code", CODE_FIELD)

@Service("predefinedFieldWorkText")
class PredefinedFieldWorkText : TextPredefinedField(1300, "predefined_field.work_text", WORK_FIELD)
