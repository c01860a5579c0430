package jetbrains.charisma.customfields.complex.common.parser

import jetbrains.charisma.customfields.complex.user.UserFieldType
import jetbrains.charisma.customfields.parser.EmptyCustomFieldValue
import jetbrains.charisma.customfields.parser.baseCustomFieldValueComparator
import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.charisma.customfields.plugin.CustomFieldType
import jetbrains.charisma.customfields.simple.common.SimpleCustomFieldType
import jetbrains.exodus.entitystore.Entity
import jetbrains.exodus.query.SortByProperty
import jetbrains.youtrack.api.commands.ICommandExecutorFactory
import jetbrains.youtrack.api.commands.PredefinedCommandType
import jetbrains.youtrack.api.context.IContext
import jetbrains.youtrack.api.customfields.FieldValueRenderer
import jetbrains.youtrack.api.parser.DateGrouping
import jetbrains.youtrack.api.parser.FieldAlias
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.api.parser.IFieldValue
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.parser.api.PrefixIterableKey
import jetbrains.youtrack.core.security.Operation
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.exclude
import kotlinx.dnq.query.query

/**
 * The search field of a custom field [prototype]: "Name: value" in a query finds the issues whose
 * field holds the value. Subclasses say how a value is read from the query ([findKeyWord]) and
 * which prefix trees offer the values ([getTreeKeys]).
 */
abstract class CategorizedCustomField(val prototype: XdCustomFieldPrototype) : IField {

    protected abstract fun getCustomFieldType(): CustomFieldType<*, *>

    /**
     * The search value for a value of the field.
     */
    abstract fun findKeyWord(value: Any?, grouping: DateGrouping?): IFieldValue<*>

    /**
     * Whether "value.." and "..value" ranges are allowed.
     */
    open fun acceptsOpenRange(): Boolean = false

    override val uniqueId: String
        get() = prototype.id

    override val presentation: String
        get() = prototype.presentation

    override val aliases: Iterable<FieldAlias>
        get() = listOfNotNull(FieldAlias(0, prototype.name), prototype.localizedName?.let { FieldAlias(1, it) })

    override fun getIdsForFieldValue(value: IFieldValue<*>, context: IContext): Iterable<String> = listOf(uniqueId)

    override fun getTreeKeys(ctx: IContext): Iterable<PrefixIterableKey<*>> = emptyList()

    override fun getCommandTreeKeys(ctx: IContext): Iterable<PrefixIterableKey<*>> = getTreeKeys(ctx)

    override val sortName: String?
        get() = prototype.name

    override val ordinal: Int
        get() = 0

    override val isReadOnlyField: Boolean
        get() = false

    override val isMultivalue: Boolean
        get() = getCustomFieldType().isMultiValue

    override val isPredefined: Boolean
        get() = false

    override val isPrototyped: Boolean
        get() = true

    override val isAggregateable: Boolean
        get() = false

    /**
     * Custom fields are shown in the issue list when their prototype says so.
     */
    override fun isVisible(user: XdUser): Boolean = prototype.defaultVisibility

    override fun setVisible(user: XdUser, value: Boolean) {
        prototype.setDefaultVisibility(value)
    }

    /**
     * A value of this field, or its empty value under one of [emptyValueNames] ("Assignee: Unassigned").
     */
    override fun acceptsFieldValue(context: IContext, activity: IContext.Activity, projects: Iterable<XdProject>, value: IFieldValue<*>): Boolean =
            value.aloneField == this || value is EmptyCustomFieldValue && emptyValueNames.any { it.equals(value.name, ignoreCase = true) }

    /**
     * The names of the field's empty value: the empty texts of its project fields, "No" with the field's name, and a user
     * field's "No user".
     */
    val emptyValueNames: List<String>
        get() = prototype.instances.asSequence().mapNotNull { it.nullValueText }.toList() +
                localizer.localizedMsg("CategorizedCustomField.No_{field_name}", prototype.name.lowercase()) +
                listOfNotNull(localizer.localizedMsg("LegacyEvents.no_user").takeIf { getCustomFieldType() is UserFieldType })

    override fun filterHasField(context: IContext, me: XdUser): XdQuery<XdIssue>? =
            filter(null)?.let { XdIssue.all().exclude(it) }

    /**
     * "has" cannot set a value by itself.
     */
    override fun addHasField(issue: XdIssue, pos: Boolean): Boolean = false

    override fun matchesHasField(issue: XdIssue, context: IContext, me: XdUser): Boolean = prototype.getValue(issue) != null

    override val fieldValuesComparator: Comparator<IFieldValue<*>>
        get() = baseCustomFieldValueComparator

    override fun filter(value: IFieldValue<*>, context: IContext, me: XdUser): XdQuery<XdIssue>? = filter(value.fieldValue)

    protected fun filter(value: Any?): XdQuery<XdIssue>? {
        @Suppress("UNCHECKED_CAST")
        val type = getCustomFieldType() as? SimpleCustomFieldType<Any> ?: return null
        return type.filterIssues(XdIssue.all(), prototype, value?.let { type.wrapValue(it) })
    }

    override fun matchesIssue(issue: XdIssue, value: IFieldValue<*>?, context: IContext, me: XdUser): Boolean? =
            prototype.getValue(issue) == value?.fieldValue

    override fun setIssueValue(issue: XdIssue, value: IFieldValue<*>?, context: IContext, me: XdUser): Boolean {
        prototype.setValue(issue, value?.fieldValue)
        return true
    }

    override fun getIssueRange(leftBound: List<IFieldValue<*>>, rightBound: List<IFieldValue<*>>, context: IContext, me: XdUser, assertMaxValues: (Int) -> Unit): XdQuery<XdIssue>? {
        val left = leftBound.singleOrNull() ?: return null
        val right = rightBound.singleOrNull() ?: return null
        return getIssueRange(left, right, context, me)
    }

    /**
     * The issues whose value lies between the bounds; null when the field has no order of values.
     */
    open fun getIssueRange(leftBound: IFieldValue<*>, rightBound: IFieldValue<*>, context: IContext, me: XdUser): XdQuery<XdIssue>? = null

    override fun matchesIssueRange(issue: XdIssue, leftBound: IFieldValue<*>, rightBound: IFieldValue<*>, context: IContext, me: XdUser): Boolean? = null

    override fun sort(issues: XdQuery<XdIssue>, ascDirection: Boolean?): XdQuery<XdIssue> = doSort(issues, ascDirection ?: isDefaultAscSorting)

    /**
     * Sorts by the value stored under the prototype's id.
     */
    open fun doSort(issues: XdQuery<XdIssue>, asc: Boolean): XdQuery<XdIssue> = issues.query(SortByProperty(null, prototype.id, asc))

    override val isDefaultAscSorting: Boolean
        get() = true

    override fun getValues(issue: XdIssue, me: XdUser, group: DateGrouping?): Iterable<IFieldValue<*>>? =
            prototype.getValues(issue).map { findKeyWord(it, group) }

    override fun getUsedValues(issues: XdQuery<XdIssue>, project: XdProject?, me: XdUser, useMeValue: Boolean): Iterable<IFieldValue<*>>? = null

    override val customFieldPrototype: Entity?
        get() = prototype.entity

    override val visibilityMask: Int
        get() = FieldAlias.ALL

    override fun matchesCommandType(commandType: PredefinedCommandType?): Boolean = true

    override fun getAddValueCommandExecutorFactory(context: IContext): ICommandExecutorFactory? = null

    override fun getRemoveValueCommandExecutorFactory(context: IContext): ICommandExecutorFactory? = null

    override val valueRenderer: FieldValueRenderer?
        get() = getCustomFieldType().getValueRenderer("")

    override fun canRemoveInProject(project: XdProject?): Boolean = true

    /**
     * The projects of this field where the logged-in user may not read it; the value does not change them.
     */
    fun getPrivateProjects(value: IFieldValue<*>? = null): Collection<XdProject> =
            prototype.instances.asSequence().filter { !it.isAccessible(Operation.READ) }.map { it.project }.toList()

    override fun equals(other: Any?): Boolean = other is CategorizedCustomField && other.prototype == prototype

    override fun hashCode(): Int = prototype.hashCode()
}
