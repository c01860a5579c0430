/*
 * Reads a float custom field from an issue as a Double and counts an unset value as 0.0. It also
 * supplies the arithmetic and string conversion that a NumberAggregator needs.
 */
package jetbrains.youtrack.reports.impl

import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.charisma.customfields.simple.common.floatFieldType
import jetbrains.charisma.customfields.simple.floatType.FloatFieldType
import jetbrains.youtrack.core.persistent.issue.XdIssue

internal class FloatFieldAccessor(val field: XdCustomFieldPrototype) : NumberAccessor<Double> {
    override fun getValue(issue: XdIssue) = floatFieldType.getValue(issue, field) ?: 0.0
    /**
     * Falls back to plain toString when the shared formatter gives null.
     */
    override fun toStr(value: Double) = FloatFieldType.formatter.format(value) ?: value.toString()
    override fun fromStr(str: String): Double = str.toDouble()
    override fun plus(left: Double, right: Double): Double = left + right
    override fun minus(left: Double, right: Double): Double = left - right
    override fun zero(): Double = 0.0
}
