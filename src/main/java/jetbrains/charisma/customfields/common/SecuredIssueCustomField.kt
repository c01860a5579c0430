package jetbrains.charisma.customfields.common

import com.fasterxml.jackson.annotation.JsonIgnore
import jetbrains.charisma.context.ContextData
import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.charisma.customfields.persistence.XdProjectCustomField
import jetbrains.charisma.customfields.rest.ProjectCustomField
import jetbrains.charisma.persistence.customfields.IssueCustomField
import jetbrains.charisma.persistent.GapContext
import jetbrains.charisma.persistent.Issue
import jetbrains.gap.resource.Entity
import jetbrains.youtrack.api.customfields.DetalizationLevel
import jetbrains.youtrack.api.rest.RestPublic
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.gaprest.exception.LocalizedBadRequestException

/**
 * A custom field of an issue, readable and writable as its project field allows in the issue's project.
 */
@RestPublic
open class SecuredIssueCustomField(private val issue: Issue? = null, pcf: ProjectCustomField? = null) : IssueCustomField() {
    @RestPublic
    val projectCustomField: ProjectCustomField? = pcf

    /**
     * The issue field has the id of its project field.
     */
    override val id: String get() = projectCustomField?.id ?: ""

    @get:JsonIgnore
    val prototype: XdCustomFieldPrototype get() = projectCustomField!!.xdEntity.prototype

    /**
     * Rejects an empty value for a field that may not be empty in its project.
     */
    fun checkNotEmptyValue(thisRef: Entity, value: Any?) {
        val field = projectCustomField!!.xdEntity
        if (value == null && !field.canBeEmpty) {
            throw LocalizedBadRequestException("CommandTypeCell.Field_{0}_cannot_be_empty_in_project_{1}", field.prototype.presentation, field.project.name)
        }
    }

    /**
     * Leaves for the live update clients of the issue the command that sets the field to the value, in
     * the "<field> <value>" form a board move applies.
     */
    fun setMoveCommand(field: XdProjectCustomField, issue: XdIssue, value: Any?) {
        val command = "${field.prototype.presentation} ${field.valueRenderer.render(value, DetalizationLevel.BASIC)}"
        GapContext.value.data.getOrPut(issue.entity) { mutableListOf() }.add(MoveCommand(command))
    }

    override fun canAccess(): Boolean = projectCustomField!!.xdEntity.isAccessibleInIssue(Operation.READ, issue!!.xdEntity)

    override fun canUpdate(): Boolean = projectCustomField!!.xdEntity.isAccessibleInIssue(Operation.UPDATE, issue!!.xdEntity)

    /**
     * The command that a change of an issue field stands for.
     */
    data class MoveCommand(val command: String) : ContextData
}
