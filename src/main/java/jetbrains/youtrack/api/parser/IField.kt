/*
 * Describes a field that issues can be searched, sorted and edited by. It covers its identity and
 * aliases, the prefix tree keys for parsing queries and commands, per-user visibility, and its
 * values. Every query method returning an XdQuery of issues (filter, getIssueRange,
 * filterHasField) has a counterpart that takes a single XdIssue and returns a Boolean. Add and
 * remove commands come from executor factories that may be null.
 */
package jetbrains.youtrack.api.parser

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.commands.ICommandExecutorFactory
import jetbrains.youtrack.api.commands.PredefinedCommandType
import jetbrains.youtrack.api.context.IContext
import jetbrains.youtrack.api.customfields.FieldValueRenderer
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.parser.api.PrefixIterableKey

import kotlinx.dnq.query.XdQuery

interface IField {
    val uniqueId: String
    /**
     * Defaults to uniqueId unless an implementation overrides it.
     */
    val searchId: String
        get() = uniqueId
    val presentation: String
    val aliases: Iterable<FieldAlias>

    /**
     * Maps one value of this field to the ids used for it in the given context.
     */
    fun getIdsForFieldValue(value: IFieldValue<*>, context: IContext): Iterable<String>
    fun getTreeKeys(ctx: IContext): Iterable<PrefixIterableKey<*>>
    /**
     * Kept separate from getTreeKeys so that query parsing and command parsing can use different
     * key sets.
     */
    fun getCommandTreeKeys(ctx: IContext): Iterable<PrefixIterableKey<*>>
    val sortName: String?
    val ordinal: Int
    val isReadOnlyField: Boolean
    val isMultivalue: Boolean
    /**
     * Although any field can have per project prototypes this method returns true only for predefined fields.
     */
    val isPredefined: Boolean
    val isPrototyped: Boolean
    val isAggregateable: Boolean

    fun isVisible(user: XdUser): Boolean
    /**
     * Pairs with isVisible to read and store visibility per user.
     */
    fun setVisible(user: XdUser, value: Boolean)

    /**
     * Checks a value against the context, the activity and the set of projects taken together.
     */
    fun acceptsFieldValue(context: IContext, activity: IContext.Activity, projects: Iterable<XdProject>, value: IFieldValue<*>): Boolean
    fun filterHasField(context: IContext, me: XdUser): XdQuery<XdIssue>?
    fun addHasField(issue: XdIssue, pos: Boolean): Boolean
    fun matchesHasField(issue: XdIssue, context: IContext, me: XdUser): Boolean
    val fieldValuesComparator: Comparator<IFieldValue<*>>

    fun filter(value: IFieldValue<*>, context: IContext, me: XdUser): XdQuery<XdIssue>?
    fun matchesIssue(issue: XdIssue, value: IFieldValue<*>?, context: IContext, me: XdUser): Boolean?
    fun setIssueValue(issue: XdIssue, value: IFieldValue<*>?, context: IContext, me: XdUser): Boolean

    /**
     * The callback receives an Int, so an implementation can report a value count for checking
     * against a limit.
     */
    fun getIssueRange(leftBound: List<IFieldValue<*>>, rightBound: List<IFieldValue<*>>, context: IContext, me: XdUser, assertMaxValues: (Int) -> Unit): XdQuery<XdIssue>?
    fun matchesIssueRange(issue: XdIssue, leftBound: IFieldValue<*>, rightBound: IFieldValue<*>, context: IContext, me: XdUser): Boolean?

    fun sort(issues: XdQuery<XdIssue>, ascDirection: Boolean?): XdQuery<XdIssue>
    val isDefaultAscSorting: Boolean
    /**
     * A DateGrouping, when given, lets values be grouped by period; the result may be null.
     */
    fun getValues(issue: XdIssue, me: XdUser, group: DateGrouping?): Iterable<IFieldValue<*>>?
    fun getUsedValues(issues: XdQuery<XdIssue>, project: XdProject?, me: XdUser, useMeValue: Boolean): Iterable<IFieldValue<*>>?
    val customFieldPrototype: Entity?

    val visibilityMask: Int

    fun matchesCommandType(commandType: PredefinedCommandType?): Boolean
    /**
     * Returns null when this field gives no factory for adding values in this context.
     */
    fun getAddValueCommandExecutorFactory(context: IContext): ICommandExecutorFactory?
    fun getRemoveValueCommandExecutorFactory(context: IContext): ICommandExecutorFactory?

    val valueRenderer: FieldValueRenderer?
    fun canRemoveInProject(project: XdProject?): Boolean
    /**
     * Defaults to false for every value, including null.
     */
    fun isIgnoreUnresolvedSetting(value: IFieldValue<*>?): Boolean = false
    /**
     * Defaults to false.
     */
    val hasProjectSpecificValues: Boolean get() = false
}
