/*
 * Holds one live-update subscriber's output channel, work time settings and work item filter, and
 * answers pings for that subscriber.
 */
package jetbrains.youtrack.timetracking.liveupdate

import java.util.concurrent.locks.ReentrantLock

import jetbrains.youtrack.event.liveupdate.EntityWrapper
import jetbrains.youtrack.event.liveupdate.Subscription
import jetbrains.youtrack.event.liveupdate.SubscriptionsQueue
import jetbrains.youtrack.event.persistent.PingHandler
import jetbrains.youtrack.eventSource.EventOutputContainer
import jetbrains.youtrack.timetracking.gaprest.WorkItemsFilterData

import kotlin.io.use

open class WorkItemsSubscription(override val output : EventOutputContainer, val workTimeSettings : EntityWrapper, val filterData : WorkItemsFilterData) :
        Subscription,
        PingHandler {

    override fun handlePing() {
        // Each ping builds its own queue with a fresh lock, and use closes the queue once the ping
        // is handled.
        SubscriptionsQueue<WorkItemsSubscription>(null, ReentrantLock()).use {
            it.doHandlePing("Work items subscription", this, output.owner)
        }
    }

}
