package jetbrains.youtrack.reports.impl

import jetbrains.youtrack.core.persistent.issue.XdIssue

/**
 * Reads a number of one kind from an issue and does the arithmetic and text form of that kind.
 */
internal interface NumberAccessor<T> {
    fun getValue(issue: XdIssue): T
    fun toStr(value: T): String
    fun fromStr(str: String): T
    fun plus(left: T, right: T): T
    fun minus(left: T, right: T): T
    fun zero(): T
}
