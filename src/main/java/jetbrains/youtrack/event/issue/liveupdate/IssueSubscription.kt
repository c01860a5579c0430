/*
 * Pairs one event output with the single issue it is tied to, and adds no behavior of its own.
 */
package jetbrains.youtrack.event.issue.liveupdate

import jetbrains.exodus.database.TransientEntity
import jetbrains.youtrack.event.liveupdate.Subscription
import jetbrains.youtrack.eventSource.EventOutputContainer

class IssueSubscription(
        override val output: EventOutputContainer,
        val issue: TransientEntity
) : Subscription
