package jetbrains.youtrack.ring

import mu.KLogging
import org.springframework.stereotype.Component

/**
 * The audit log of the Hub integration: its lines go to their own logger, prefixed with the
 * activities that run on the current thread, outermost first.
 */
@Component("ringAuditLog")
class RingAuditLog {
    companion object : KLogging()

    private val activities = ThreadLocal.withInitial { ArrayDeque<String>() }

    fun log(message: String) {
        val running = activities.get()
        logger.info { if (running.isEmpty()) message else running.joinToString(" / ", "[", "] ") + message }
    }

    /**
     * Runs the action as the named activity; its start, end or failure is logged and a failure is
     * rethrown.
     */
    fun <T> withActivity(activity: String, action: () -> T): T {
        activities.get().addLast(activity)
        try {
            log("started")
            return action().also { log("finished") }
        } catch (t: Throwable) {
            log("failed: $t")
            throw t
        } finally {
            activities.get().removeLast()
        }
    }
}
