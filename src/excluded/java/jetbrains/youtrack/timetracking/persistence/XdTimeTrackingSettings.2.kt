package jetbrains.youtrack.timetracking.persistence

import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.timetracking.periodFieldType
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.xdLink1
import org.joda.time.Period

/**
 * Deleting the project cascades to its settings; deleting the settings while the project still
 * links to them fails.
 */
var XdProject.timeTrackingSettings by xdLink1(XdTimeTrackingSettings::project, dbPropertyName = "timeTrackingSettings", onDelete = OnDeletePolicy.CASCADE, onTargetDelete = OnDeletePolicy.FAIL)

/**
 * Defaults to the logged-in user.
 */
fun XdProject.canCreateWorkItem(user: XdUser = xdLoggedInUser): Boolean =
    user.hasPermissionInProject(Permission.CREATE_WORK_ITEM, this)

var XdIssue.spentTimeInMinutes by minutesDelegate { it.project.timeTrackingSettings.spentTime }

var XdIssue.estimateInMinutes by minutesDelegate { it.project.timeTrackingSettings.estimate }

var XdIssue.ttSpentTime by periodDelegate { it.project.timeTrackingSettings.spentTime }

var XdIssue.ttEstimate by periodDelegate { it.project.timeTrackingSettings.estimate }

/**
 * Reads and writes go through the prototype of the project's field; when the field or its
 * prototype is null, reading gives null and writing does nothing.
 */
fun minutesDelegate(field: (XdIssue) -> XdPeriodProjectCustomField?) = object : ReadWriteProperty<XdIssue, Int?> {
    override fun getValue(thisRef: XdIssue, property: KProperty<*>): Int? =
        field(thisRef)?.prototype?.let { periodFieldType.getValueInMinutes(thisRef, it) }

    override fun setValue(thisRef: XdIssue, property: KProperty<*>, value: Int?) {
        field(thisRef)?.prototype?.let {
            periodFieldType.setValueInMinutes(thisRef, it, value, true)
        }
    }
}

/**
 * Same null handling as minutesDelegate, but the value is a Period rather than a minute count.
 */
private fun periodDelegate(field: (XdIssue) -> XdPeriodProjectCustomField?): ReadWriteProperty<XdIssue, Period?> = object : ReadWriteProperty<XdIssue, Period?> {
    override fun getValue(thisRef: XdIssue, property: KProperty<*>): Period? =
        field(thisRef)?.prototype?.let { periodFieldType.getValue(thisRef, it) }

    override fun setValue(thisRef: XdIssue, property: KProperty<*>, value: Period?) {
        field(thisRef)?.prototype?.let { periodFieldType.setValue(thisRef, it, value) }
    }
}

/**
 * Setup counts as complete only when tracking is enabled and both the estimate and spent time
 * fields are set.
 */
val XdTimeTrackingSettings.setupComplete: Boolean get() = this.enabled && this.estimate != null && this.spentTime != null
