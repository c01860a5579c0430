/*
 * Pushes agreement and ticket state to the agreement's sender URL as JSON PUT requests with the
 * sharing token header. All instances share one lazily built JAX-RS client, and a system property
 * can turn every send into a no-op. Any failure, including a non-2xx reply, reaches the caller as
 * an IllegalStateException.
 */
package jetbrains.youtrack.zendesk.rest.integration

import java.util.logging.Logger

import javax.ws.rs.client.Client
import javax.ws.rs.client.ClientBuilder
import javax.ws.rs.client.Entity
import javax.ws.rs.client.Invocation
import javax.ws.rs.client.WebTarget
import javax.ws.rs.core.Response

import jetbrains.youtrack.rest.JacksonObjectMapperProvider
import jetbrains.youtrack.zendesk.persistent.XdAgreement
import jetbrains.youtrack.zendesk.persistent.XdTicketSharingInfo

import mu.KLogging

import org.glassfish.jersey.client.ClientConfig
import org.glassfish.jersey.filter.LoggingFilter
import org.glassfish.jersey.jackson.JacksonFeature

class NHDRest(private val agreement: XdAgreement) {
  companion object : KLogging() {
    private val LOGGER = Logger.getLogger(NHDRest::class.java.name)
    /**
     * Read once when the class loads; it is true only if the property equals "true", ignoring
     * case.
     */
    private val DISABLED = java.lang.Boolean.getBoolean("jetbrains.youtrack.disableZendesk")

    /**
     * Built on first use, which is the first NHDRest construction, since webResource needs it.
     */
    private val client: Client by lazy { newResource() }

    private fun newResource(): Client {
      // An absent property falls back to "false", so request and response logging stays off.
      val logReqResponse = System.getProperty("jetbrains.youtrack.zendesk.httpLogging") ?: "false"
      val builder = ClientBuilder.newBuilder()
      if (logReqResponse.toBoolean()) {
        builder.withConfig(ClientConfig().register(LoggingFilter(LOGGER, true)))
      }
      builder.register(JacksonObjectMapperProvider::class.java)
      builder.register(JacksonFeature::class.java)
      return builder.build()
    }
  }

  private val webResource: WebTarget = client.target(agreement.senderUrl)

  /**
   * A getter, so each access starts a fresh request builder and headers from an earlier call never
   * pile up.
   */
  private val agreementBuilder: Invocation.Builder
    get() = webResource.path("/agreements/${agreement.uuid}")
            .request()

  fun putAgreement() {
    if (DISABLED) {
      return
    }
    put(agreementBuilder, NHDAgreement(agreement)) { "can't update agreement ${agreement.uuid}" }
  }

  fun putTicket(sharingInfo: XdTicketSharingInfo, ignoreStatus: Boolean) {
    if (DISABLED) {
      return
    }
    val builder = webResource.path("/tickets/${sharingInfo.uuid}")
            .request()
    put(builder, NHDTicket(sharingInfo, ignoreStatus)) { "can't update ticket ${sharingInfo.uuid}" }
  }

  /**
   * The error message is a lambda, evaluated only on failure. Example: a 404 reply falls outside
   * the SUCCESSFUL family, so the body is logged and thrown, then wrapped by the outer catch.
   */
  private fun put(builder: Invocation.Builder, body: Any, errorMessage: () -> String) {
    try {
      addHeaders(builder, true)
      val response = builder.put(Entity.json(body))
      try {
        if (response.statusInfo.family != Response.Status.Family.SUCCESSFUL) {
          // If the body cannot be read, "unknown body" keeps the status code in the message.
          val responseBody = try {
            response.readEntity(String::class.java)
          } catch (e: Exception) {
            "unknown body"
          }
          val msg = "${errorMessage()} - receiving ${response.status} code with: \n $responseBody"
          logger.warn(msg)
          throw Exception(msg)
        }
      } finally {
        // The response is closed even when the failure exception is thrown.
        response.close()
      }
    } catch (e: Exception) {
      throw IllegalStateException(e)
    }
  }

  private fun addHeaders(builder: Invocation.Builder, includeSharingToken: Boolean) {
    if (includeSharingToken) {
      // The token is the agreement uuid and access key joined by a colon.
      builder.header(TICKET_SHARING_TOKEN_HEADER, "${agreement.uuid}:${agreement.accessKey}")
    }
    builder.header("Content-Type", "application/json")
  }
}
