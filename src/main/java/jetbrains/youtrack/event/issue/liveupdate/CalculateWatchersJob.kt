/*
 * Background job that counts an issue's watchers for one user and sends the count to that user's
 * ticket. It runs as that user through a temporary server principal, computes the watchers inside
 * a transaction and sends an IssueWatchersCount through the event producer.
 */
package jetbrains.youtrack.event.issue.liveupdate

import jetbrains.charisma.event.EventProducer
import jetbrains.charisma.main.getSize
import jetbrains.charisma.persistent.issue.WatchersCalculatorFactory
import jetbrains.exodus.core.execution.Job
import jetbrains.youtrack.core.legacy.transactional
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.user.XdUser

open class CalculateWatchersJob public constructor(private val eventProducer: EventProducer, private val issue: XdIssue, private val user: XdUser, private val ticketId: String) : Job() {
    
    override fun execute() {
        // Count the watchers on behalf of the requesting user and send the result to that user's ticket
        val userEntity = user.entity
        val principalManager = jetbrains.youtrack.core.security.principalManager
        try {
            principalManager.setTemporaryServerPrincipal(userEntity)
            transactional {
                val watchers = WatchersCalculatorFactory.create(issue)
                // Adds the number of duplicate-watcher keys to the number of direct watchers, so 2
                // keys and 3 watchers give 5. If the user cannot access the watchers, null is sent
                // instead of a count.
                val data = if (watchers.isAccessible(user)) IssueWatchersCount(watchers.getDuplicatesWatchers().keys.size + getSize(watchers.getWatchers())) else IssueWatchersCount(null)
                eventProducer.sendData(issue.entityId, user.entityId, ticketId, data)
            }
        } finally {
            // Runs in finally, so the temporary principal is cleared even when counting or sending
            // throws.
            principalManager.unsetTemporaryServerPrincipal()
        }
    }
}
