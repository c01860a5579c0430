package jetbrains.charisma.customfields.persistence

import jetbrains.youtrack.api.customfields.DetalizationLevel
import jetbrains.charisma.customfields.complex.common.XdFieldBasedCondition
import jetbrains.charisma.customfields.plugin.CustomFieldType
import jetbrains.charisma.customfields.persistence.fields.XdBundle
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.customfields.FieldValueRenderer
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.core.security.getPermissionAux
import jetbrains.youtrack.core.security.getSecurity
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.asQuery
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.size
import kotlinx.dnq.xdBooleanProp
import kotlinx.dnq.xdIntProp
import kotlinx.dnq.xdLink0_1
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.xdLink1
import kotlinx.dnq.xdStringProp

/**
 * A custom field as used in one project: made from a [prototype], with the project's own settings
 * (may it stay empty, what is shown when it is, is it private).
 */
abstract class XdProjectCustomField(entity: Entity) : XdEntity(entity) {
    companion object : XdNaturalEntityType<XdProjectCustomField>("ProjectCustomField", LegacyStoreContainer) {
        fun findProjectCustomField(name: String, project: XdProject): XdProjectCustomField? = project.getProjectCustomField(name)
    }

    var prototype: XdCustomFieldPrototype by xdLink1(XdCustomFieldPrototype)

    var project: XdProject by xdLink1(XdProject, onTargetDelete = OnDeletePolicy.CASCADE)

    var canBeEmpty: Boolean by xdBooleanProp()

    var nullValueText: String? by xdStringProp()

    var ordinal: Int by xdIntProp()

    /**
     * When set, the field applies only to the issues that meet it.
     */
    var condition: XdFieldBasedCondition? by xdLink0_1(XdFieldBasedCondition, onDelete = OnDeletePolicy.CASCADE, onTargetDelete = OnDeletePolicy.CLEAR)

    /**
     * Public fields may be read with the plain issue permissions, private ones need the private
     * permissions.
     */
    var isPublic: Boolean by xdBooleanProp()

    /** Only the members of this group see the field; null for everyone. */
    var visibleTo: XdUserGroup? by xdLink0_1(XdUserGroup)

    /** Only the members of this group may change the field; null for everyone. */
    var updatableBy: XdUserGroup? by xdLink0_1(XdUserGroup)

    val name: String
        get() = prototype.name

    /**
     * The bundle the field takes its values from; null for a field of a simple type.
     */
    open val bundle: XdBundle<*>?
        get() = null

    /**
     * The values a new issue gets in this field; none for a field of a simple type.
     */
    open val defaultValues: Collection<Any>
        get() = emptyList()

    /**
     * The issues of the project that have a value in this field.
     */
    val issuesWithValues: XdQuery<XdIssue>
        get() = project.issues.asSequence().filter { prototype.getValue(it) != null }.map { it.entity }.asIterable().asQuery(XdIssue)

    val type: CustomFieldType<*, *>
        get() = prototype.type

    val typeName: String
        get() = prototype.typeName

    /**
     * Whether the field holds several values.
     */
    val isMulti: Boolean
        get() = type.isMultiValue

    val valueRenderer: FieldValueRenderer
        get() = type.getValueRenderer(nullValueText ?: "")

    fun isPrivate(): Boolean = !isPublic

    fun setPrivate(private: Boolean) {
        isPublic = !private
    }

    /**
     * Takes over the prototype's defaults; called when the field is attached to the project.
     */
    open fun init(prototype: XdCustomFieldPrototype, project: XdProject) {
        this.prototype = prototype
        this.project = project
        val defaults = prototype.defaults
        canBeEmpty = defaults.canBeEmpty
        nullValueText = defaults.nullValueText
        isPublic = defaults.isPublic
        ordinal = getFields(project).size()
    }

    /**
     * Whether the user may perform the operation on this field's values in its project.
     */
    fun isAccessible(operation: Operation, user: XdUser = xdLoggedInUser): Boolean =
            isAccessibleInProject(operation, user, project)

    /**
     * Like [isAccessible], in the project of the issue, for the members of [visibleTo] (and of [updatableBy] to update).
     */
    fun isAccessibleInIssue(operation: Operation, issue: XdIssue, user: XdUser = xdLoggedInUser): Boolean =
            visibleTo.let { it == null || user.isInGroup(it) } &&
                    (operation != Operation.UPDATE || updatableBy.let { it == null || user.isInGroup(it) }) &&
                    isAccessibleInProject(operation, user, issue.project)

    /**
     * Whether the issue shows this field: the field belongs to the issue's project.
     */
    fun isVisibleInIssue(issue: XdIssue): Boolean = issue.project == project

    private fun isAccessibleInProject(operation: Operation, user: XdUser, project: XdProject): Boolean {
        val actual = if (isPublic) operation else when (operation) {
            Operation.READ -> Operation.PRIVATE_READ
            Operation.UPDATE -> Operation.PRIVATE_UPDATE
            else -> operation
        }
        return user.hasPermissionInProject(getPermissionAux().findPermission("Issue", actual), project)
    }

    fun getValue(issue: XdIssue): Any? = prototype.getValue(issue)

    /**
     * Whether the text names a value that this field can take.
     */
    open fun canSetValueString(value: String?): Boolean = createValueFromString(value) != null

    open fun createValueFromString(value: String?): Any? = type.createValueFromString(value)

    /**
     * Fails when the field's values may not be edited by hand; by default they may.
     */
    open fun assertCanBeEdited() {}

    /**
     * Whether the current user may change the field's values.
     */
    open fun isUpdatable(): Boolean = isAccessible(Operation.UPDATE)

    /**
     * Empties the field in every issue of the project.
     */
    open fun clearValuesSafe() {
        project.issues.asSequence().forEach { issue ->
            if (prototype.getValue(issue) != null) prototype.setValue(issue, null)
        }
    }

    /**
     * The issue's value of the field as it would be typed; null when there is none.
     */
    fun getValueString(issue: XdIssue): String? = getValue(issue)?.let { valueRenderer.render(it, DetalizationLevel.BASIC) }

    fun setValueString(issue: XdIssue, value: String?) {
        prototype.setValue(issue, createValueFromString(value))
    }

    fun getValuesString(issue: XdIssue): List<String> = prototype.getValues(issue).filterNotNull().map { valueRenderer.render(it, DetalizationLevel.BASIC) }

    fun setValuesString(issue: XdIssue, values: Iterable<String>) {
        prototype.setValues(issue, values.map { createValueFromString(it) })
    }
}
