/*
 * Runs block with this thread excluded from Hub notifications, the rule engine, the system
 * apply-event marker and the issue event listener, and returns the block's result. In finally it
 * undoes all four, even when the block or one of the setup calls throws.
 */
package jetbrains.youtrack.ring.sync

import jetbrains.charisma.persistent.systemApplyEventMarker
import jetbrains.youtrack.api.application.ruleEngine
import jetbrains.youtrack.ring.HubReplicatingMarker
import jetbrains.charisma.event.eventIssueListener

/**
 *  Sets markers to temporary disable listeners
 */
fun <R> muteEverything(block: () -> R): R {
    return try {
        HubReplicatingMarker.suspendRingNotificationsForThread()
        ruleEngine.addIgnoreThread()
        systemApplyEventMarker.add()
        eventIssueListener.addIgnoreThread()

        block()
    } finally {
        HubReplicatingMarker.resumeRingNotificationsForThread()
        ruleEngine.removeIgnoreThread()
        systemApplyEventMarker.remove()
        eventIssueListener.removeIgnoreThread()
    }
}
