/*
 * Helpers for the export rows: a clamped remaining-time calculation and a group label taken from
 * its linked issue, else linked user, else plain name.
 */
@file:JvmName("TimeReportDataSourceKt")

package jetbrains.youtrack.reports.impl.time.simple.export

import jetbrains.youtrack.reports.impl.time.simple.TimeReportGroupView
import kotlin.math.max

/**
 * Never negative: estimation 120 and spent 45 give 75, while estimation 30 and spent 45 give 0.
 */
fun remainingTime(estimation: Int, totalSpentTime: Int) = max(estimation - totalSpentTime, 0)

val TimeReportGroupView.displayName
    get() = displayName(false)

/**
 * With full false only the issue summary is used, which is the form the displayName property
 * returns.
 */
fun TimeReportGroupView.displayName(full : Boolean = true): String {
    val meta = this.meta

    return meta.linkedIssue?.let {
        if (full)
            "${it.idReadable} ${it.summary}"
        else
            it.summary
    } ?:
    meta.linkedUser?.let {
        "${it.visibleName} ${it.postfix ?: ""}"
    } ?:
    name
}

val TimeReportGroupView.idReadable
    get() = meta.linkedIssue?.idReadable
