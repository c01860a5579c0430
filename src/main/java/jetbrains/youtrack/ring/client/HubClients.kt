/*
 * Holds the Hub accounts and OAuth clients built from the ring settings, and reports whether the
 * Hub connection works. connect() checks the configured URL, then builds every client under the
 * write lock and records a test result after each stage. testConnection() reruns the same checks
 * against the existing clients once connected, and otherwise calls connect(). Each client property
 * goes through HubClientDelegate, so reading a client before connect() has set it throws.
 */
package jetbrains.youtrack.ring.client

import java.util.concurrent.locks.ReentrantReadWriteLock

import jetbrains.charisma.main.config.ConfigurationParameter
import jetbrains.jetpass.client.accounts.BaseAccountsClient
import jetbrains.jetpass.client.accounts.ServiceCredentialsValidationResult.Status
import jetbrains.jetpass.client.oauth2.OAuth2Client
import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.core.legacy.transactional
import jetbrains.youtrack.ring.client.ConnectionTestResult.Companion.CANT_CONNECT
import jetbrains.youtrack.ring.client.ConnectionTestResult.Companion.EMPTY_URL
import jetbrains.youtrack.ring.client.ConnectionTestResult.Companion.FORBIDDEN_URL
import jetbrains.youtrack.ring.client.ConnectionTestResult.Companion.MALFORMED_URL
import jetbrains.youtrack.ring.client.ConnectionTestResult.Companion.OK
import jetbrains.youtrack.ring.client.ConnectionTestResult.Companion.TIMEOUT
import jetbrains.youtrack.ring.client.ConnectionTestResult.Companion.UNKNOWN_HOST
import jetbrains.youtrack.ring.client.ConnectionTestResult.Companion.WRONG_URL
import jetbrains.youtrack.ring.persistence.ringSettings

import mu.KLogging

import kotlin.concurrent.read
import kotlin.concurrent.write
import kotlin.reflect.KProperty

class HubClients {

  /**
   * Guards all delegated clients and connect(); being reentrant, it lets connect() read clients it
   * has just set while still holding the write lock.
   */
  private val lock = ReentrantReadWriteLock()

  var accountsClient: BaseAccountsClient by HubClientDelegate()
    private set

  var accountsClientForApi: BaseAccountsClient by HubClientDelegate()
    private set

  var anonymousAccountsClient: BaseAccountsClient by HubClientDelegate()
    private set

  var oauthClient: OAuth2Client by HubClientDelegate()
    private set

  @Volatile
  var connectionTestResult: ConnectionTestResult = ConnectionTestResult.NOT_YET_DEFINED
    private set

  /**
   * Set only as the last step of connect(), so a connect() that throws leaves it false and the
   * next testConnection() tries connect() again.
   */
  @Volatile
  private var connected: Boolean = false

  fun connect() = transactional {

    lock.write {
      connectionTestResult = checkConnectionPreconditions()
      // Only FORBIDDEN_URL aborts before any client is built; EMPTY_URL is recorded and building
      // continues.
      if (connectionTestResult === FORBIDDEN_URL) {
        throw IllegalStateException(FORBIDDEN_URL.getMessage(false))
      }

      // The builder provider is looked up from the service locator on every connect(), not cached.
      val clientBuilderProvider: HubClientBuilderProvider = ServiceLocator.getBean("hubClientBuilderProvider") as HubClientBuilderProvider

      val clientBuilder = clientBuilderProvider.clientBuilder
      val hubClient = clientBuilder.build(ringSettings.internalUrl!!)

      val clientBuilderForRemoteApi = clientBuilderProvider.clientBuilderForRemoteApi
      val hubClientForRemoteApi = clientBuilderForRemoteApi.build(ringSettings.internalUrl!!)

      // Built from the client builder with no service credentials, so it is used only to probe
      // reachability.
      anonymousAccountsClient = hubClient.accountsClient

      connectionTestResult = checkNetworkConnectivity(anonymousAccountsClient)

      // JB_APPS is spread into the vararg, so the credentialed client is requested for all three
      // names.
      accountsClient = hubClient.getAccountsClient(ringSettings.serviceId, ringSettings.secret, *JB_APPS)

      connectionTestResult = checkService(accountsClient)

      oauthClient = hubClient.oAuthClient

      accountsClientForApi = hubClientForRemoteApi.getAccountsClient(ringSettings.serviceId, ringSettings.secret, *JB_APPS)

      connected = true
    }
  }

  fun testConnection(): ConnectionTestResult {
    if (connected) {
      transactional {
        // Stops at the first non-OK stage, for example EMPTY_URL makes no network calls and is
        // returned as is.
        fun check(): ConnectionTestResult {
          var result = checkConnectionPreconditions()
          if (result == OK) {
            result = checkNetworkConnectivity(anonymousAccountsClient)
            if (result == OK) {
              result = checkService(accountsClient)
            }
          }
          return result
        }

        connectionTestResult = check()
      }
    } else {
      connect()
    }

    return connectionTestResult
  }

  private fun checkConnectionPreconditions(): ConnectionTestResult {

    // Unless the parameter equals "true" in any case (e.g. "TRUE"), a URL containing
    // hub.jetbrains.com yields FORBIDDEN_URL, checked before the empty test.
    if (!"true".equals(ConfigurationParameter.getParameter("jetbrains.youtrack.ring.jbsso"), ignoreCase = true)) {
      if (ringSettings.url.looksLikeJbSso()) {
        return ConnectionTestResult.FORBIDDEN_URL
      }
    }

    return if (ringSettings.url.isNullOrEmpty()) EMPTY_URL else OK
  }

  private fun String?.looksLikeJbSso(): Boolean {
    return this != null && this.isNotEmpty() && this.contains("hub.jetbrains.com")
  }

  /**
   * Maps the credential-check status of a client to a connection result; exceptions become a
   * failed result carrying the exception message.
   */
  private fun checkNetworkConnectivity(client: BaseAccountsClient): ConnectionTestResult {
    return try {

      val result = client.checkServiceCredentials()
      if (result.status != Status.OK) {
        return when (result.status) {
          Status.EMPTY_URL -> EMPTY_URL
          Status.MALFORMED_URL -> MALFORMED_URL
          Status.UNKNOWN_HOST -> UNKNOWN_HOST
          Status.CANT_CONNECT -> CANT_CONNECT
          Status.TIMEOUT -> TIMEOUT
          Status.WRONG_URL -> WRONG_URL
          // Treated as OK here, so this stage fails only on URL or network statuses, or on an
          // unmapped status whose message is passed on.
          Status.SERVICE_CREDENTIALS_UNDEFINED -> OK
          else -> ConnectionTestResult(false, result.status.message)
        }
      }
      OK
    } catch (e: Exception) {
      ConnectionTestResult(false, e.message)
    }
  }

  private fun checkService(client: BaseAccountsClient): ConnectionTestResult {
    return try {

      val result = client.checkServiceCredentials()
      if (result.status != Status.OK) {
        // Logged before mapping, so every non-OK service status leaves a log line even when it
        // maps to a known result.
        logger.info(result.status.message + ": " + result.message)
        return when (result.status) {
          // Missing credentials and an unregistered service both report SERVICE_NOT_REGISTERED.
          Status.SERVICE_CREDENTIALS_UNDEFINED -> ConnectionTestResult.SERVICE_NOT_REGISTERED
          Status.SERVICE_NOT_REGISTERED -> ConnectionTestResult.SERVICE_NOT_REGISTERED
          Status.SERVICE_WRONG_SECRET -> ConnectionTestResult.SERVICE_WRONG_SECRET
          Status.SERVICE_NOT_VERIFIED -> ConnectionTestResult.SERVICE_NOT_TRUSTED
          else -> ConnectionTestResult(false, result.status.message)
        }
      }
      OK
    } catch (e: Exception) {
      ConnectionTestResult(false, e.message)
    }
  }

  /**
   * One instance per property, each holding its own client; reads take the read lock and writes
   * the write lock, so readers wait while connect() runs.
   */
  inner class HubClientDelegate<T> {
    private var client: T? = null

    operator fun getValue(thisRef: Any?, property: KProperty<*>): T = lock.read {
      client ?: throw IllegalStateException("Hub client in not connected")
    }

    operator fun setValue(thisRef: HubClients, property: KProperty<*>, value: T) = lock.write {
      client = value
    }
  }

  companion object : KLogging() {
    /**
     * Application names sent with every credentialed accounts-client request.
     */
    private val JB_APPS = arrayOf("YouTrack", "Upsource", "TeamCity")
  }
}
