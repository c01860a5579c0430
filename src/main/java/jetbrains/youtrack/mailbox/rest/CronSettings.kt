/*
 * Exposes the mailbox settings' cron expression as a REST entity, together with the minimum
 * interval between cron jobs for hosted instances. An update runs the base update and then copies
 * only cronExpression from the incoming entity. The logged-in user's admin read and update app
 * permissions gate access.
 */
package jetbrains.youtrack.mailbox.rest

import jetbrains.charisma.main.entityDelegate
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.apply
import jetbrains.gap.resource.metadata.string
import jetbrains.youtrack.core.scheduling.SchedulingOptions
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.mailbox.persistence.XdMailboxSettings

open class CronSettings : DatabaseEntity() {
    override val xdEntity by entityDelegate<XdMailboxSettings>()
    var cronExpression by string()
    /**
     * Read once when the instance is built and never written, since updateFrom applies only
     * cronExpression.
     */
    val minCronIntervalForHosted = SchedulingOptions.getMinIntervalBetweenCronJobsForHostedYouTrack()
    override fun updateFrom(that: Entity) {
        super.updateFrom(that)
        apply(that, CronSettings::cronExpression)
    }

    open override fun canAccess() = xdLoggedInUser.hasPermission(Permission.ADMIN_READ_APP)
    open override fun canUpdate() = xdLoggedInUser.hasPermission(Permission.ADMIN_UPDATE_APP)
}
