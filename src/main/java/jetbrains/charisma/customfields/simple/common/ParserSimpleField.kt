package jetbrains.charisma.customfields.simple.common

import jetbrains.charisma.customfields.complex.common.parser.CategorizedCustomField
import jetbrains.charisma.customfields.parser.datePeriodTreeKey
import jetbrains.charisma.customfields.parser.dateTimeTreeKey
import jetbrains.charisma.customfields.parser.getEmptyCustomFieldTreeKey
import jetbrains.charisma.customfields.parser.relativeDateTreeKey
import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.charisma.customfields.plugin.CustomFieldType
import jetbrains.charisma.customfields.simple.date.DateFieldType
import jetbrains.charisma.customfields.simple.date.DateTimeFieldType
import jetbrains.charisma.parser.date.DatePeriod
import jetbrains.charisma.parser.filter.BaseFieldValue
import jetbrains.exodus.query.PropertyRange
import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.context.IContext
import jetbrains.youtrack.api.parser.DateGrouping
import jetbrains.youtrack.api.parser.IFieldValue
import jetbrains.youtrack.commands.impl.executor.FieldValueCommandExecutorFactory
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.parser.api.PrefixIterableKey
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.query

/**
 * Query-language field of a simple custom field: a value in a query is read as a command reads it and matched as it is
 * stored; a date field's value is a day or a period of days, which holds the dates in it.
 */
class ParserSimpleField(field: XdCustomFieldPrototype, private val type: SimpleCustomFieldType<*>) : CategorizedCustomField(field) {

    override fun getCustomFieldType(): CustomFieldType<*, *> = type

    override fun findKeyWord(value: Any?, grouping: DateGrouping?): IFieldValue<*> = SimpleFieldValue(value)

    /**
     * A command gives a string field the text typed after it, and a number field (an integer, a float, a date in
     * milliseconds) the one number typed after it, as the field's type reads it.
     */
    override fun getCommandTreeKeys(ctx: IContext): Iterable<PrefixIterableKey<*>> = listOf(ServiceLocator.getBean(when (type.getValueClass()) {
        String::class.java -> "textTreeKey"
        Double::class.javaObjectType -> "floatTreeKey"
        else -> "integerTreeKey"
    }) as PrefixIterableKey<*>)

    override fun getTreeKeys(ctx: IContext): Iterable<PrefixIterableKey<*>> =
            (if (type is DateFieldType || type is DateTimeFieldType) listOf(dateTimeTreeKey, datePeriodTreeKey, relativeDateTreeKey) else getCommandTreeKeys(ctx)) +
                    getEmptyCustomFieldTreeKey()

    /**
     * The value as the field stores it (a number from its digits), or the period of dates that a date field's value is.
     */
    private fun stored(value: IFieldValue<*>?): Any? = value?.fieldValue?.let { it as? DatePeriod ?: type.createValueFromString(it.toString()) }

    override fun acceptsFieldValue(context: IContext, activity: IContext.Activity, projects: Iterable<XdProject>, value: IFieldValue<*>): Boolean =
            stored(value) != null || super.acceptsFieldValue(context, activity, projects, value)

    override fun filter(value: IFieldValue<*>, context: IContext, me: XdUser): XdQuery<XdIssue>? = when (val stored = stored(value)) {
        is DatePeriod -> XdIssue.all().query(PropertyRange(prototype.id, stored.from, stored.to))
        else -> filter(stored)
    }

    override fun matchesIssue(issue: XdIssue, value: IFieldValue<*>?, context: IContext, me: XdUser): Boolean? = when (val stored = stored(value)) {
        is DatePeriod -> stored.matches(prototype.getValue(issue) as Long?)
        else -> prototype.getValue(issue) == stored
    }

    /**
     * The issues whose value lies between the bounds, both included: numbers as the field stores them, dates from the
     * start of the left day or period to the end of the right one.
     */
    override fun getIssueRange(leftBound: IFieldValue<*>, rightBound: IFieldValue<*>, context: IContext, me: XdUser): XdQuery<XdIssue>? =
            range(leftBound, rightBound)?.let { (from, to) -> XdIssue.all().query(PropertyRange(prototype.id, from, to)) }

    @Suppress("UNCHECKED_CAST")
    override fun matchesIssueRange(issue: XdIssue, leftBound: IFieldValue<*>, rightBound: IFieldValue<*>, context: IContext, me: XdUser): Boolean? =
            range(leftBound, rightBound)?.let { (from, to) -> (prototype.getValue(issue) as Comparable<Any>?)?.let { it >= from && it <= to } ?: false }

    private fun range(leftBound: IFieldValue<*>, rightBound: IFieldValue<*>): Pair<Comparable<*>, Comparable<*>>? = when (val left = stored(leftBound)) {
        is DatePeriod -> (stored(rightBound) as? DatePeriod)?.let { left.from to it.to }
        is Comparable<*> -> (stored(rightBound) as? Comparable<*>)?.let { left to it }
        else -> null
    }

    class SimpleFieldValue(value: Any?) : BaseFieldValue<Any?>(value, value?.toString().orEmpty(), null), FieldValueCommandExecutorFactory
}
