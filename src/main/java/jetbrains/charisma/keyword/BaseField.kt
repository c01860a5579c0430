package jetbrains.charisma.keyword

import jetbrains.charisma.parser.CategoryTreeKey
import jetbrains.charisma.parser.filter.BaseFieldNode
import jetbrains.exodus.entitystore.Entity
import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.commands.ICommandExecutorFactory
import jetbrains.youtrack.api.commands.PredefinedCommandType
import jetbrains.youtrack.api.context.IContext
import jetbrains.youtrack.api.customfields.FieldValueRenderer
import jetbrains.youtrack.api.parser.AliasFlag
import jetbrains.youtrack.api.parser.DateGrouping
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.api.parser.IFieldValue
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.parser.api.IPredicate
import jetbrains.youtrack.parser.api.PrefixIterableKey
import kotlinx.dnq.query.XdQuery

/**
 * Base of the fields of the query language. A field names itself by its aliases and finds its
 * values in the trees of [getTreeKeys]; by default it neither filters, matches nor changes issues,
 * which each field does for the values it knows.
 */
abstract class BaseField : IField {

    /**
     * The roles (filter, sort, command, ...) that the aliases made by a field take.
     */
    open val aliasFlags: Array<AliasFlag>
        get() = AliasFlag.values()

    /**
     * The type of the values (e.g. "instant" for dates), or null.
     */
    open val valueType: String?
        get() = null

    /**
     * The key of the localized name, for fields named by a message.
     */
    open val l10nKey: String?
        get() = null

    override val uniqueId: String
        get() = presentation

    override val sortName: String?
        get() = null

    override val ordinal: Int
        get() = 0

    override val isReadOnlyField: Boolean
        get() = false

    override val isMultivalue: Boolean
        get() = false

    override val isPredefined: Boolean
        get() = false

    override val isPrototyped: Boolean
        get() = false

    override val isAggregateable: Boolean
        get() = false

    override val isDefaultAscSorting: Boolean
        get() = true

    override val fieldValuesComparator: Comparator<IFieldValue<*>>
        get() = DEFAULT_COMPARATOR

    override val customFieldPrototype: Entity?
        get() = null

    /**
     * A field is visible in the roles of any of its aliases.
     */
    override val visibilityMask: Int
        get() = aliases.fold(0) { mask, alias -> mask or alias.mask }

    override val valueRenderer: FieldValueRenderer?
        get() = null

    override fun getIdsForFieldValue(value: IFieldValue<*>, context: IContext): Iterable<String> = listOf(uniqueId)

    override fun getCommandTreeKeys(ctx: IContext): Iterable<PrefixIterableKey<*>> = getTreeKeys(ctx)

    override fun isVisible(user: XdUser): Boolean = true

    override fun setVisible(user: XdUser, value: Boolean) {
    }

    /**
     * A value that stands alone for a field belongs to that field only.
     */
    override fun acceptsFieldValue(context: IContext, activity: IContext.Activity, projects: Iterable<XdProject>, value: IFieldValue<*>): Boolean =
            value.aloneField.let { it == null || it == this }

    override fun filterHasField(context: IContext, me: XdUser): XdQuery<XdIssue>? = null

    override fun addHasField(issue: XdIssue, pos: Boolean): Boolean = false

    override fun matchesHasField(issue: XdIssue, context: IContext, me: XdUser): Boolean = false

    override fun filter(value: IFieldValue<*>, context: IContext, me: XdUser): XdQuery<XdIssue>? = null

    override fun matchesIssue(issue: XdIssue, value: IFieldValue<*>?, context: IContext, me: XdUser): Boolean? = null

    override fun setIssueValue(issue: XdIssue, value: IFieldValue<*>?, context: IContext, me: XdUser): Boolean = false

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
     * Sorts in the given direction; a field with no order of values leaves the issues as they are.
     */
    open fun doSort(issues: XdQuery<XdIssue>, asc: Boolean): XdQuery<XdIssue> = issues

    override fun getValues(issue: XdIssue, me: XdUser, group: DateGrouping?): Iterable<IFieldValue<*>>? = null

    override fun getUsedValues(issues: XdQuery<XdIssue>, project: XdProject?, me: XdUser, useMeValue: Boolean): Iterable<IFieldValue<*>>? = null

    /**
     * A value is set by naming it; a field of many values also takes "add" and "remove".
     */
    override fun matchesCommandType(commandType: PredefinedCommandType?): Boolean =
            commandType == null || isMultivalue && (commandType == PredefinedCommandType.add || commandType == PredefinedCommandType.remove)

    override fun getAddValueCommandExecutorFactory(context: IContext): ICommandExecutorFactory? = null

    override fun getRemoveValueCommandExecutorFactory(context: IContext): ICommandExecutorFactory? = null

    override fun canRemoveInProject(project: XdProject?): Boolean = false

    override fun toString(): String = presentation

    companion object {
        /**
         * Orders values by their names, ignoring case; values without a name come first.
         */
        @JvmField
        val DEFAULT_COMPARATOR: Comparator<IFieldValue<*>> = Comparator { o1, o2 ->
            compareValues(o1.name?.lowercase(), o2.name?.lowercase())
        }

        /**
         * The field of the first node in the tree of field names that is named [name] and passes the
         * predicate.
         */
        @JvmStatic
        fun findCategoryField(name: String, predicate: (BaseFieldNode<*>) -> Boolean): IField? {
            val categoryTreeKey = ServiceLocator.getBean("categoryTreeKey") as CategoryTreeKey
            return prefixTrees.read(categoryTreeKey) { tree ->
                val iterator = tree.prefixIterator()
                if (!iterator.move(charIterableFactory.createCharSequenceIterable(name))) {
                    null
                } else {
                    iterator.getValues(IPredicate { it is BaseFieldNode<*> })
                            .map { it as BaseFieldNode<*> }
                            .firstOrNull(predicate)
                            ?.field
                }
            }
        }
    }
}
