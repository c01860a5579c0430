/*
 * Syncs with Hub on a Quartz trigger counted in seconds, and drains a queue of event handlers that
 * other code enqueues through addEvent. On each run, execute first tests the Hub connection. On
 * success it initializes the integration if that is not complete, runs the event sync checker,
 * runs every queued handler and then recalculates the custom-field permissions cache. An
 * unregistered service leads to integration setup instead, and any other failure only logs a
 * warning.
 */
package jetbrains.youtrack.ring

import java.util.concurrent.ConcurrentLinkedQueue
import jetbrains.youtrack.config.persistentDataEnvironment
import jetbrains.youtrack.config.ringConfig
import jetbrains.youtrack.core.annotations.LocalScoped
import jetbrains.youtrack.core.legacy.transactional
import jetbrains.youtrack.ring.cache.customFieldsPermissionsCache
import jetbrains.youtrack.ring.client.ConnectionTestResult
import jetbrains.youtrack.ring.client.hubClientFactory
import jetbrains.youtrack.ring.client.ringApi
import jetbrains.youtrack.ring.impl.hubSecurity
import jetbrains.youtrack.ring.persistence.ringSettings
import jetbrains.youtrack.scheduling.LocalScheduling
import mu.KLogging
import org.quartz.SimpleScheduleBuilder
import org.quartz.Trigger
import org.slf4j.MDC
import org.springframework.stereotype.Component

@Component
@LocalScoped
class RemoteApiSyncService : LocalScheduling() {
  companion object : KLogging()

  /**
   * Concurrent FIFO queue of pending handlers, so producers can add from any thread while
   * syncEvents polls them off.
   */
  private val eventQueue = ConcurrentLinkedQueue<() -> Unit>()

  val pendingEventsCount: Int
    get() = eventQueue.size

  /**
   * The interval in seconds comes from the system property jetbrains.youtrack.hub.syncInterval and
   * defaults to 3; a non-numeric value makes toInt throw.
   */
  override fun createTrigger(): Trigger =
      quartzFactory.newTrigger(this, SimpleScheduleBuilder.repeatSecondlyForever(
          System.getProperty("jetbrains.youtrack.hub.syncInterval", "3").toInt()))

  override fun shouldExecute(): Boolean = when {
    !persistentDataEnvironment.isOpen -> {
      logger.warn("Persistent environment has been closed, skipping Hub event sync")
      false
    }
    // The setting is read inside a transactional block because it is persistent data.
    !transactional { ringSettings.enabled } -> {
      logger.info("Hub integration is disabled, skipping Hub event sync")
      false
    }
    else -> true
  }

  override fun execute() {
    // Tags this job's log lines with a username, and the finally block removes it so the worker
    // thread does not keep it.
    MDC.put("username", "Hub Event Sync User")
    try {
      val result = hubClientFactory.testConnection()
      if (result.isSuccessful) {
        if (!hubSecurity.initComplete) {
          logger.info("Hub connection has been restored, initializing integration...")
          ringConfig.initHubIntegration()
        }
        logger.trace(RemoteApiSyncServiceExecuteClosure)
        syncEvents()
      } else if (result == ConnectionTestResult.SERVICE_NOT_REGISTERED) {
        // The tracker's service is registered in Hub as the integration is set up.
        ringConfig.initHubIntegration()
      } else {
        logger.warn("Hub connection is broken: ${result.getMessage(false)}. Skipping Hub event sync.")
      }
    } catch (e: RuntimeException) {
      // Only RuntimeException is caught here, so a failed run is logged and the next trigger still
      // fires.
      logger.error("Hub event sync job has failed", e)
    } finally {
      MDC.remove("username")
    }
  }

  private fun syncEvents() {
    ringApi.eventSyncChecker.run()
    // Handlers are polled one at a time, so ones added while the loop runs are also handled in
    // this pass; the logged count leaves out the handler already polled.
    var eventHandler = eventQueue.poll()
    logger.trace("Processing a total of ${eventQueue.size} pending Hub events")
    while (eventHandler != null) {
      try {
        // A failing handler is logged and dropped, and the remaining handlers still run.
        eventHandler()
      } catch (e: Exception) {
        logger.warn("Failed to process Hub event", e)
      }
      eventHandler = eventQueue.poll()
    }
    // Recalculated after every drain, even when the queue was empty.
    customFieldsPermissionsCache.recalculate()
  }

  fun addEvent(handler: () -> Unit) {
    eventQueue.add(handler)
  }
}
