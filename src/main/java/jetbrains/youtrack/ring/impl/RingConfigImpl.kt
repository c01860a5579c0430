/*
 * Brings up and reports on YouTrack's integration with Hub, and runs as a listener once Spring has
 * initialized. The status properties are computed on each read from the last connection test
 * result, the ring settings and the read-only manager. changed() first refreshes the persisted
 * settings from configuration properties when the database is writable, and then queues an async
 * init job. initHubIntegration() waits for Hub to respond, tests the connection inside a
 * transaction and registers the service if Hub lacks it, then exports data and initializes the
 * permission caches. Refactorings run afterwards only if the connection succeeds, no registration
 * happened and the database is writable.
 */
package jetbrains.youtrack.ring.impl

import jetbrains.charisma.main.SingleElementApplicationStateListener
import jetbrains.charisma.main.config.ConfigurationParameter
import jetbrains.charisma.main.config.ConfigurationUtil
import jetbrains.charisma.persistent.isReadonly
import jetbrains.charisma.persistent.xdApplicationMetaData
import jetbrains.youtrack.api.application.ApplicationState
import jetbrains.youtrack.api.ring.RingConfig
import jetbrains.youtrack.core.annotations.LocalScoped
import jetbrains.youtrack.core.isYoutrackHosted
import jetbrains.youtrack.core.legacy.transactional
import jetbrains.youtrack.ring.ringAuditLog
import jetbrains.youtrack.ring.client.ConnectionTestResult
import jetbrains.youtrack.ring.client.RemoteApiAsyncInitJob
import jetbrains.youtrack.ring.client.hubClientFactory
import jetbrains.youtrack.ring.client.ringApi
import jetbrains.youtrack.ring.cache.customFieldsPermissionsCache
import jetbrains.youtrack.ring.maintenance.hubReadOnlyManager
import jetbrains.youtrack.ring.persistence.XdRingBundleSettings
import jetbrains.youtrack.ring.persistence.ringSettings
import jetbrains.youtrack.ring.rest.hubIntegrationJobRunner
import jetbrains.youtrack.ring.sync.incrementalHubExporter
import jetbrains.youtrack.ring.sync.youtrackMobileService
import jetbrains.youtrack.ring.sync.youtrackService

import mu.KLogging

import org.springframework.stereotype.Service

@Service(value = "ringConfig")
@LocalScoped
class RingConfigImpl : SingleElementApplicationStateListener(ApplicationState.SPRING_INITIALIZED), RingConfig {

  /**
   * These cap the wake-up loop: hosted installs get 15 attempts and others get 3.
   */
  companion object : KLogging() {
    private const val HUB_WAKEUP_ATTEMPTS = 3
    private const val HOSTED_HUB_WAKEUP_ATTEMPTS_ON_NOT_FOUND = 15
  }

  /**
   * The string comparison makes an absent or null parameter count as false.
   */
  private val _hasEmbeddedHub = "true" == ConfigurationParameter.getParameter("jetbrains.youtrack.hasEmbeddedHub")
  /**
   * This reads a JVM system property, which is true only when it is set to "true" in any letter
   * case.
   */
  private val embeddedHubDisabled = java.lang.Boolean.getBoolean("jetbrains.youtrack.disableBundledHub")

  /**
   * This uses the cached result of the last test, so it never opens a new connection.
   */
  override val isEnabled get() = hubClientFactory.getLastConnectionTestResult() == ConnectionTestResult.OK
  /**
   * This is true when settings say Hub is enabled but the last connection test was not OK.
   */
  override val isBroken get() = ringSettings.enabled && !isEnabled
  override val isReadOnly get() = hubReadOnlyManager.isReadOnly()

  override val hasEmbeddedHub get() = _hasEmbeddedHub && !embeddedHubDisabled

  override val youTrackServiceId get() = ringSettings.serviceId

  override val youtrackMobileServiceSecret get() = youtrackMobileService.secret
  override val youtrackMobileServiceId get() = youtrackMobileService.uuid

  /**
   * The settings are updated before the check below, so the check sees the new values.
   */
  override fun changed() {
    if (!isReadonly) {
      transactional {
        ringSettings.updateFromConfigurationProperties()
        XdRingBundleSettings.getOrCreate().updateFromConfigurationProperties()
      }
    }
    // On the first application run no init job is submitted.
    if (transactional { ringSettings.enabled && !xdApplicationMetaData.isApplicationFirstRun() }) {
      hubIntegrationJobRunner.submitJob(RemoteApiAsyncInitJob())
    }
  }

  override fun initHubIntegration() {
    val enabled = transactional { ringSettings.enabled }
    if (!enabled) return
    var runRefactorings = true

    logger.info("Hub integration is enabled")

    // When every attempt fails, this returns without throwing, and the connection test below still
    // runs.
    wakeUpHub()

    //INSIDE TRANSACTION!
    try {
      val result = transactional {
        var result = hubClientFactory.testConnection()
        // Registration needs both serviceId and secret; without them the result stays
        // SERVICE_NOT_REGISTERED and the error branch logs it.
        if (result == ConnectionTestResult.SERVICE_NOT_REGISTERED) {
          if (ringSettings.serviceId != null && ringSettings.secret != null) {
            logger.info("New YouTrack service will be registered in Hub")
            ringAuditLog.withActivity("Service registration") {
              youtrackService.register()
            }
            // A freshly registered service skips the refactorings.
            runRefactorings = false
            result = hubClientFactory.testConnection()
          }
        } else if (isYoutrackHosted && xdApplicationMetaData.isApplicationFirstRun()) {
          // A Throwable is not an Exception, so the catch below does not handle it and it
          // propagates out of this method.
          throw Throwable("Unexpected Hub integration state: YouTrack service found in Hub on the first start")
        }
        result
      }

      if (result.isSuccessful) {
        logger.info("Tested connection to Hub: ${result.getMessage(false)}")

        ringAuditLog.withActivity("Startup export") {
          incrementalHubExporter.export()
        }

        // Caches are initialized only after the startup export has finished.
        transactional {
          ringApi.permissionCache.init()
          hubSecurity.init()
          customFieldsPermissionsCache.init()
        }
      } else {
        logger.error("Hub integration init failed: ${result.getMessage(false)}")
      }
    } catch(e: Exception) {
      logger.error("Can't initialize Hub integration", e)
    }

    // This test runs even after a caught exception, and it runs outside a transaction.
    runRefactorings = runRefactorings && hubClientFactory.testConnection().isSuccessful && !isReadonly

    if (runRefactorings) {
      ringAuditLog.withActivity("Hub refactorings", RingConfigImplInitHubIntegrationClosure5)
    }
  }

  private fun wakeUpHub() {
    var attempt = 0
    val hubWakeUpAttemptsMax = if (ConfigurationUtil.isYoutrackHosted()) {
      HOSTED_HUB_WAKEUP_ATTEMPTS_ON_NOT_FOUND
    } else
      HUB_WAKEUP_ATTEMPTS

    // With CANT_CONNECT each time, a non-hosted install does 3 attempts with 10 s sleeps, about 30
    // s. A hosted install does 15, about 150 s. The loop also sleeps after the final attempt.
    while (attempt < hubWakeUpAttemptsMax) {
      var result: ConnectionTestResult? = null
      try {
        transactional {
          result = hubClientFactory.testConnection()
        }
        // The pre-increment makes logged attempt numbers start at 1.
        logHubWakeUpAttempt(result, ++attempt, hubWakeUpAttemptsMax)
        when {
          result === ConnectionTestResult.CANT_CONNECT || result === ConnectionTestResult.TIMEOUT -> {
            Thread.sleep(10000)
          }
          result === ConnectionTestResult.WRONG_URL -> {
            Thread.sleep(2000)
          }
          else -> {
            // Any other result, including OK or SERVICE_NOT_REGISTERED, ends the waiting.
            return
          }
        }
      } catch(ex: Exception) {
        // If testConnection threw, result is still null here, and the log shows "null".
        logHubWakeUpAttempt(result, ++attempt, hubWakeUpAttemptsMax)
        logger.warn("Exception during waking up hub", ex)
        Thread.sleep(10000)
      }
    }
  }

  private fun logHubWakeUpAttempt(result: ConnectionTestResult?, attempt: Int, hubWakeUpAttemptsMax: Int) {
    // The domain is added to the message only when it is configured.
    val domain = ConfigurationParameter.getParameter("domain")
    val builder = StringBuilder("Establishing connection to Hub")

    if (domain != null) {
      builder.append(", domain - ").append(domain)
    }

    builder
        .append(". Attempt ").append(attempt)
        .append(" of ").append(hubWakeUpAttemptsMax)
        .append(". Result: ")
        .append(result?.getMessage(false))

    logger.info(builder.toString())
  }
}
