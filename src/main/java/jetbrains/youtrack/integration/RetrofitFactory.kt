/*
 * Builds the HTTP stack for VCS integrations: okHttpClient prepares a client builder with
 * timeouts, a User-Agent header, test-mode body logging and an optional client certificate, and
 * makeRetro puts a built client under a Retrofit builder with Jackson conversion. Callers finish
 * both builders; create then yields a typed API.
 */
package jetbrains.youtrack.integration

import com.fasterxml.jackson.databind.ObjectMapper
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.net.ssl.X509TrustManager
import jetbrains.charisma.main.config.ConfigurationUtil
import jetbrains.charisma.persistent.xdNotificationsConfig
import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.config.centralManager
import jetbrains.youtrack.core.legacy.transactional
import jetbrains.youtrack.core.ssl.XdStorageEntry
import jetbrains.youtrack.core.ssl.XdTrustStorage
import jetbrains.youtrack.core.ssl.createSSLContext
import jetbrains.youtrack.core.ssl.trustManagersOf
import jetbrains.youtrack.integration.service.vcsLogger
import jetbrains.youtrack.service.ConnectionToRemoteHostNotAllowedException
import jetbrains.youtrack.service.OutboundConnectionManager
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.jackson.JacksonConverterFactory

/**
 * Reified shortcut, so callers write retrofit.create<Api>() without passing a Class.
 */
inline fun <reified T> Retrofit.create(): T {
  return this.create(T::class.java)
}

fun makeRetro(
  url: String,
  client: OkHttpClient,
  objectMapper: ObjectMapper
): Retrofit.Builder {
  // A disallowed URL throws before any builder exists.
  if (!getOutboundConnectionManager().isConnectionAllowed(url)) {
    throw ConnectionToRemoteHostNotAllowedException("Connection to $url is not allowed")
  }
  return Retrofit.Builder()
    .addConverterFactory(JacksonConverterFactory.create(objectMapper))
    .client(client)
    .baseUrl(url.removeSuffix("/") + "/")
}

/**
 * Reads persistent settings inside a transaction; the interceptor calls it on every request.
 */
private fun getUserAgent(): String = transactional {
  centralManager.applicationName + "/" +
    centralManager.appicationVersion + " (build #" +
    centralManager.appicationBuild + "). " +
    "Base URL: " + xdNotificationsConfig.baseUrl
}

private fun getOutboundConnectionManager(): OutboundConnectionManager {
  // Spring bean name: simple class name with a lower-case first letter
  val classSimpleName = OutboundConnectionManager::class.java.simpleName
  // OutboundConnectionManager becomes outboundConnectionManager; Locale.ROOT keeps lowercasing
  // locale-independent.
  val beanName = classSimpleName.take(1).toLowerCase(Locale.ROOT) + classSimpleName.drop(1)
  return ServiceLocator.getBean(beanName) as OutboundConnectionManager
}

fun okHttpClient(
  socketTimeOut: Long,
  readTimeOut: Long,
  sslKey: XdStorageEntry? = null
): OkHttpClient.Builder {
  val logger = vcsLogger
  return OkHttpClient.Builder()
    .connectTimeout(socketTimeOut, TimeUnit.SECONDS)
    .readTimeout(readTimeOut, TimeUnit.SECONDS)
    .apply {
      addInterceptor { chain ->
        chain.request().newBuilder()
          .addHeader("User-Agent", getUserAgent())
          .build()
          .let(chain::proceed)
      }
    }
    .apply {
      // Full request and response bodies go to the debug log only in test mode.
      if (ConfigurationUtil.isTestMode()) {
        val httpLoggingInterceptor = HttpLoggingInterceptor { message -> logger.debug(message) }
        httpLoggingInterceptor.level = HttpLoggingInterceptor.Level.BODY
        addInterceptor(httpLoggingInterceptor)
      }
    }
    .apply {
      // With an entry, the client presents that key and checks servers against the trust storage's
      // first X.509 trust manager; first() throws if none exists.
      sslKey?.let {
        sslSocketFactory(
          createSSLContext(it).socketFactory,
          trustManagersOf(XdTrustStorage.get()).filterIsInstance<X509TrustManager>().first()
        )
      }
    }
}
