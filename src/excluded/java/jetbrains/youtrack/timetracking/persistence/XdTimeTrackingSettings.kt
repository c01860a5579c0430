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

@ApiClass
class XdTimeTrackingSettings(entity: Entity) : XdEntity(entity) {
    companion object : XdNaturalEntityType<XdTimeTrackingSettings>("TimeTrackingSettings", LegacyStoreContainer) {
        /**
         * The project link is set before init runs, so init can read project; with a null init
         * this matches the single-argument overload.
         */
        fun new(project: XdProject, init: (XdTimeTrackingSettings.() -> Unit)? = null): XdTimeTrackingSettings {
            return new {
                this.project = project
            }.also { init?.invoke(it) }
        }

        @ApiMethod(scopes = [ApiScope.PLUGIN])
        fun new(project: XdProject): XdTimeTrackingSettings {
            return new {
                this.project = project
            }
        }
    }

    /**
     * The settings are deleted along with their project, so they never outlive it.
     */
    var project by xdLink1(XdProject::projectOppositeLink, onTargetDelete = OnDeletePolicy.CASCADE)

    @ApiProperty(access = ApiPropertyAccess(access = Access.RW, scope = ApiScope.PLUGIN))
    var enabled by xdBooleanProp()

    val workItemTypes by xdLink0_N(
        XdWorkItemType::workItemTypesOppositeLink, onTargetDelete = OnDeletePolicy.CLEAR
    )

    @ApiProperty(access = ApiPropertyAccess(access = Access.R, scope = ApiScope.PLUGIN))
    var estimate by xdLink0_1(XdPeriodProjectCustomField, onTargetDelete = OnDeletePolicy.CLEAR)

    @ApiProperty(name = "timeSpent", access = ApiPropertyAccess(access = Access.R, scope = ApiScope.PLUGIN))
    var spentTime by xdLink0_1(XdPeriodProjectCustomField, "timeSpent", onTargetDelete = OnDeletePolicy.CLEAR)

    /**
     * Replaces the whole type list rather than merging, so types added by hand are dropped and
     * only types with autoAttached set remain.
     */
    fun resetWorkTypes() {
        workItemTypes.clear()
        workItemTypes.addAll(XdWorkItemType.filter { it.autoAttached eq true })
    }

    override fun beforeFlush() {
        // The base checks run first; the same-field rule then fails the whole flush.
        super.beforeFlush()
        // Estimate and spent time must point at different period fields; a null estimate passes
        // even when spentTime is also null, so two unset links are allowed.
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
