package jetbrains.youtrack.scheduling

import org.quartz.CronScheduleBuilder
import org.quartz.Trigger

/**
 * A local job fired by a Quartz cron expression (seconds first), read each time it is scheduled.
 */
abstract class LocalCronScheduling : LocalScheduling() {
    abstract val cron: String

    override fun createTrigger(): Trigger = quartzFactory.newTrigger(this, CronScheduleBuilder.cronSchedule(cron))
}
