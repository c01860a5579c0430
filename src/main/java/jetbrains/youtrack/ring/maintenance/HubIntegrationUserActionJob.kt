/*
 * Base class for Hub integration jobs run as user actions. start hands the job to the shared Hub
 * job runner, and executeAction runs the subclass's run inside an audit-log activity named after
 * the job. While run executes, the thread is marked so its changes are not sent to Hub and
 * rule-engine, apply-event and issue-event handling skip it. Exceptions from run are logged and
 * not rethrown.
 */
package jetbrains.youtrack.ring.maintenance

import java.util.UUID

import jetbrains.charisma.event.eventIssueListener
import jetbrains.charisma.executor.UserActionJob
import jetbrains.charisma.persistent.systemApplyEventMarker
import jetbrains.youtrack.api.application.ruleEngine
import jetbrains.youtrack.ring.HubReplicatingMarker
import jetbrains.youtrack.ring.rest.hubIntegrationJobRunner
import jetbrains.youtrack.ring.ringAuditLog

import mu.KLogging

abstract class HubIntegrationUserActionJob(private val jobName: String) : UserActionJob({}, jobName),
    Comparable<HubIntegrationUserActionJob> {

    // Random for each instance, so two instances of the same job class get different values.
    val uuid: String = UUID.randomUUID().toString()

    // Volatile because executeAction writes it on the job thread while other threads may read it
    // to show progress.
    @Volatile
    var status = ""
        protected set

    abstract val uiName: String
    abstract val uiDescription: String

    abstract fun getOrdinal(): Int

    // Orders jobs by getOrdinal alone, so two jobs with the same ordinal compare as equal.
    override fun compareTo(other: HubIntegrationUserActionJob): Int = getOrdinal().compareTo(other.getOrdinal())

    fun start() {
        hubIntegrationJobRunner.submitJob(this)
    }

    fun isRunning(): Boolean = state === State.EXECUTING

    override fun executeAction() {
        ringAuditLog.withActivity(jobName) {
            //do not write changes to ring
            try {
                HubReplicatingMarker.suspendRingNotificationsForThread()
                ruleEngine.addIgnoreThread()
                systemApplyEventMarker.add()
                eventIssueListener.addIgnoreThread()
                // The inner finally sets the completed status even when run throws, and the outer
                // finally then removes every thread mark added above.
                try {
                    status = "$jobName started"
                    run()
                } catch (e: Exception) {
                    logger.error("Hub integration job failed", e)
                } finally {
                    status = "$jobName completed"
                }
            } finally {
                HubReplicatingMarker.resumeRingNotificationsForThread()
                ruleEngine.removeIgnoreThread()
                systemApplyEventMarker.remove()
                eventIssueListener.removeIgnoreThread()
            }
        }
    }

    protected abstract fun run()

    companion object : KLogging()
}
