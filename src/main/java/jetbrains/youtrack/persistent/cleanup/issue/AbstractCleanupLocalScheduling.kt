package jetbrains.youtrack.persistent.cleanup.issue

import jetbrains.youtrack.core.persistent.XdLogicalDeleteEntity
import jetbrains.youtrack.core.persistent.issue.XdDeleteIssuesConfig
import jetbrains.youtrack.scheduling.LocalScheduling
import kotlinx.dnq.XdEntity
import org.quartz.SimpleScheduleBuilder
import org.quartz.Trigger

/**
 * Removes for good, once an hour, the entities that are marked deleted and whose retention has expired. A run
 * stops when it has taken longer than the deletion timeout of [XdDeleteIssuesConfig]; the next one goes on.
 */
abstract class AbstractCleanupLocalScheduling : LocalScheduling() {

    /**
     * The entities marked deleted, in the order they are to be removed.
     */
    abstract fun getLogicalDeletedEntities(): List<XdLogicalDeleteEntity>

    abstract fun getIdReadable(entity: XdEntity): String

    override fun createTrigger(): Trigger = quartzFactory.newTrigger(this, SimpleScheduleBuilder.repeatHourlyForever())

    /**
     * Runs the cleanup now in the current transaction, apart from the schedule; [reason] goes to the log.
     */
    fun schedule(reason: String) {
        logger.info { "${javaClass.simpleName} runs: $reason" }
        execute()
    }

    override fun execute() {
        val startTime = System.currentTimeMillis()
        val timeout = XdDeleteIssuesConfig.get().deletionTimeout
        for (entity in getLogicalDeletedEntities()) {
            if (System.currentTimeMillis() - startTime > timeout) {
                logger.info { "${javaClass.simpleName} stopped after $timeout ms" }
                break
            }
            if (entity.deleted && entity.isExpired(startTime)) {
                val xdEntity = entity as XdEntity
                logger.info { "Removing deleted ${getIdReadable(xdEntity)}" }
                xdEntity.delete()
            }
        }
    }
}
