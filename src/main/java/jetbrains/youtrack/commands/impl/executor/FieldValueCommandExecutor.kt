package jetbrains.youtrack.commands.impl.executor

import jetbrains.charisma.customfields.complex.common.XdBundleProjectCustomField
import jetbrains.charisma.customfields.complex.common.parser.CategorizedCustomField
import jetbrains.charisma.customfields.persistence.XdProjectCustomField
import jetbrains.charisma.customfields.persistence.XdUserProjectCustomField
import jetbrains.charisma.customfields.persistence.fields.XdField
import jetbrains.charisma.customfields.simple.common.ParserSimpleField
import jetbrains.charisma.customfields.simple.common.persistence.XdPrimitiveProjectCustomField
import jetbrains.charisma.customfields.simple.common.persistence.XdSimpleProjectCustomField
import jetbrains.charisma.keyword.predefinedFieldStar
import jetbrains.charisma.keyword.predefinedFieldTag
import jetbrains.charisma.persistent.issueFolders.starService
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.youtrack.api.commands.PredefinedCommandType
import jetbrains.youtrack.api.context.IContext
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.api.parser.IFieldValue
import jetbrains.youtrack.api.parser.IMyFieldValue
import jetbrains.youtrack.core.l10n.LocalizationObject
import jetbrains.youtrack.core.l10n.LocalizedLogicException
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.persistent.XdIssueTag
import jetbrains.youtrack.persistent.addTag
import kotlinx.dnq.query.contains

/**
 * Puts the value that a command names into the field of the issue: a custom field gets it (a field of many values gets
 * it added), the tag or the star of the user goes on the issue; remove, untag and unstar take it away.
 */
class FieldValueCommandExecutor(override val field: IField, private val value: IFieldValue<*>, private val commandType: PredefinedCommandType?) : BaseCommandExecutor() {

    private val element: Any? get() = element(value)

    private val remove: Boolean get() = commandType == PredefinedCommandType.remove || commandType?.command == PredefinedCommandType.remove

    override fun execute(issue: XdIssue) {
        val element = element
        when (field) {
            predefinedFieldTag -> (element as XdIssueTag).let { if (remove) it.untagIssue(issue) else issue.addTag(it) }
            predefinedFieldStar -> if (remove) starService.findStar(element as XdUser)?.untagIssue(issue) else starService.findOrCreateStar(element as XdUser)?.let { issue.addTag(it) }
            else -> {
                val prototype = (field as CategorizedCustomField).prototype
                if (prototype.getProjectCustomField(issue.project)?.isAccessibleInIssue(Operation.UPDATE, issue) != true) {
                    throw LocalizedLogicException(LocalizationObject("MakeSatisfyQeuryRequestExecutor.You_don_t_have_write_access_to_some_of_issue_fields"))
                }
                val values = prototype.getValues(issue).filterNotNull()
                // A simple field reads its value from the text typed (a number from its digits).
                val element = if (field is ParserSimpleField) prototype.getProjectCustomField(issue.project)?.createValueFromString(element.toString()) else element
                prototype.setValues(issue, if (remove) values - element else if (field.isMultivalue) (values + element).distinct() else listOf(element))
            }
        }
    }

    override val debugDescription: String get() = "Set value ${value.name} to field ${this.field.presentation}"

    override val presentation: String get() = localizer.localizedMsg("CompositeCommandExecutor.set_field_value")

    companion object {
        /**
         * The user that "me" stands for is the one who runs the command.
         */
        private fun element(value: IFieldValue<*>): Any? = if (value is IMyFieldValue<*>) xdLoggedInUser else value.fieldValue

        /**
         * Whether the value is one of the field's in each selected project; the star of another user needs the right to
         * update the watchers of the issues.
         */
        fun canSet(value: IFieldValue<*>, context: IContext, field: IField?): Boolean = when (field) {
            predefinedFieldTag -> value.fieldValue is XdIssueTag
            predefinedFieldStar -> element(value).let { it is XdUser && (it == xdLoggedInUser || context.isSelectedIssuesAccessible(Operation.UPDATE_WATCHES)) }
            is CategorizedCustomField -> context.selectedProjects.all { holds(field.prototype.getProjectCustomField(it), element(value)) }
            else -> false
        }

        private fun holds(field: XdProjectCustomField?, element: Any?): Boolean = when (field) {
            is XdBundleProjectCustomField -> (element as? XdField)?.bundle == field.bundle
            is XdUserProjectCustomField -> element is XdUser && field.bundle.users.contains(element)
            is XdPrimitiveProjectCustomField -> (element is String || element is Number) && field.canSetValueString(element.toString())
            is XdSimpleProjectCustomField -> field.type.getValueClass().isInstance(element)
            else -> false
        }
    }
}
