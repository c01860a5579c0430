/*
 * Stores each project's time tracking configuration as an entity linked one-to-one with its
 * project, and gives issues properties that read and write the configured estimate and spent-time
 * fields. Each issue property finds the issue's project settings, picks the estimate or spent-time
 * project field, and passes that field's prototype to periodFieldType, either in minutes or as a
 * Period. At flush time, settings whose estimate and spent time are the same field are rejected.
 * Wrappers at the end expose the same accessors to Java under fixed JVM names.
 */
package jetbrains.youtrack.timetracking.persistence

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.annotations.Access
import jetbrains.youtrack.core.annotations.ApiClass
import jetbrains.youtrack.core.annotations.ApiMethod
import jetbrains.youtrack.core.annotations.ApiProperty
import jetbrains.youtrack.core.annotations.ApiPropertyAccess
import jetbrains.youtrack.core.annotations.ApiScope
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.persistent.userFriendlyFail

import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.query.addAll
import kotlinx.dnq.query.filter
import kotlinx.dnq.xdBooleanProp
import kotlinx.dnq.xdLink0_1
import kotlinx.dnq.xdLink0_N
import kotlinx.dnq.xdLink1
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.timetracking.periodFieldType
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty
import org.joda.time.Period

@ApiClass
class XdTimeTrackingSettings(entity: Entity) : XdEntity(entity) {
    companion object : XdNaturalEntityType<XdTimeTrackingSettings>("TimeTrackingSettings", LegacyStoreContainer) {
        /**
         * The init block runs after the project link is set, so it can already read project; a
         * null init leaves only that link.
         */
        fun new(project: XdProject, init: (XdTimeTrackingSettings.() -> Unit)? = null): XdTimeTrackingSettings {
            return new {
                this.project = project
            }.also { init?.invoke(it) }
        }

        /**
         * Plugin-facing overload; a call with only a project resolves here, because Kotlin prefers
         * the overload that needs no default argument.
         */
        @ApiMethod(scopes = [ApiScope.PLUGIN])
        fun new(project: XdProject): XdTimeTrackingSettings {
            return new {
                this.project = project
            }
        }
    }

    /**
     * Deleting the project also deletes these settings.
     */
    var project by xdLink1(XdProject::timeTrackingSettings, onTargetDelete = OnDeletePolicy.CASCADE)

    @ApiProperty(access = [ApiPropertyAccess(access = Access.RW, scope = ApiScope.PLUGIN)])
    var enabled by xdBooleanProp()

    /**
     * Deleting a work item type only removes it from this list; the settings stay.
     */
    val workItemTypes by xdLink0_N(
        XdWorkItemType::usages, onTargetDelete = OnDeletePolicy.CLEAR
    )

    /**
     * Plugins may only read it; deleting the project field clears it, which makes setupComplete
     * false.
     */
    @ApiProperty(access = [ApiPropertyAccess(access = Access.R, scope = ApiScope.PLUGIN)])
    var estimate by xdLink0_1(XdPeriodProjectCustomField, onTargetDelete = OnDeletePolicy.CLEAR)

    @ApiProperty(name = "timeSpent", access = [ApiPropertyAccess(access = Access.R, scope = ApiScope.PLUGIN)])
    var spentTime by xdLink0_1(XdPeriodProjectCustomField, "timeSpent", onTargetDelete = OnDeletePolicy.CLEAR)

    /**
     * Clearing first means the result is exactly the set of types whose autoAttached is true, so
     * types attached by hand are dropped.
     */
    fun resetWorkTypes() {
        workItemTypes.clear()
        workItemTypes.addAll(XdWorkItemType.filter { it.autoAttached eq true })
    }

    override fun beforeFlush() {
        super.beforeFlush()
        // Two unset fields pass, since null equals null is excluded; only two links to the same
        // field, say F and F, fail the flush.
        if (estimate != null && estimate == spentTime) {
            // A removed entity is not attached to the failure
            if (isRemoved) {
                userFriendlyFail(localizer.localizedMsg("TimeTrackingSettings.Time_spent_and_estimate_can_t_be_same_field"))
            } else {
                userFriendlyFail(localizer.localizedMsg("TimeTrackingSettings.Time_spent_and_estimate_can_t_be_same_field"), this)
            }
        }
    }
}


/**
 * The project side of the link; deleting the settings entity while it is still linked is refused,
 * so settings go away only with their project.
 */
var XdProject.timeTrackingSettings: XdTimeTrackingSettings by xdLink1(XdTimeTrackingSettings::project, dbPropertyName = "timeTrackingSettings", onDelete = OnDeletePolicy.CASCADE, onTargetDelete = OnDeletePolicy.FAIL)

/**
 * Uses the logged-in user unless another user is passed.
 */
fun XdProject.canCreateWorkItem(user: XdUser = xdLoggedInUser): Boolean =
    user.hasPermissionInProject(Permission.CREATE_WORK_ITEM, this)

/**
 * Null when the project has no spent-time field configured.
 */
var XdIssue.spentTimeInMinutes by minutesDelegate { it.project.timeTrackingSettings.spentTime }

var XdIssue.estimateInMinutes by minutesDelegate { it.project.timeTrackingSettings.estimate }

var XdIssue.ttSpentTime by periodDelegate { it.project.timeTrackingSettings.spentTime }

var XdIssue.ttEstimate by periodDelegate { it.project.timeTrackingSettings.estimate }

/**
 * If no field is configured, or the field has no prototype, the getter returns null and the setter
 * does nothing.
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
 * Works the same way as minutesDelegate, but reads and writes a whole Period instead of a count of
 * minutes.
 */
private fun periodDelegate(field: (XdIssue) -> XdPeriodProjectCustomField?): ReadWriteProperty<XdIssue, Period?> = object : ReadWriteProperty<XdIssue, Period?> {
    override fun getValue(thisRef: XdIssue, property: KProperty<*>): Period? =
        field(thisRef)?.prototype?.let { periodFieldType.getValue(thisRef, it) }

    override fun setValue(thisRef: XdIssue, property: KProperty<*>, value: Period?) {
        field(thisRef)?.prototype?.let { periodFieldType.setValue(thisRef, it, value) }
    }
}

/**
 * All three must hold: enabled, with both an estimate field and a spent-time field set.
 */
val XdTimeTrackingSettings.setupComplete: Boolean get() = this.enabled && this.estimate != null && this.spentTime != null

/**
 * This and the following functions give Java callers fixed method names for the properties above.
 */
@JvmName("timeTrackingSettingsOf")
fun getTimeTrackingSettings(project: XdProject): XdTimeTrackingSettings = project.timeTrackingSettings

@JvmName("projectTimeTrackingSettings")
fun XdProject.getTimeTrackingSettings(): XdTimeTrackingSettings = timeTrackingSettings

@JvmName("setProjectTimeTrackingSettings")
fun setTimeTrackingSettings(project: XdProject, value: XdTimeTrackingSettings) {
    project.timeTrackingSettings = value
}

@JvmName("issueSpentTimeInMinutes")
fun XdIssue.getSpentTimeInMinutes(): Int? = spentTimeInMinutes

@JvmName("issueEstimateInMinutes")
fun XdIssue.getEstimateInMinutes(): Int? = estimateInMinutes
