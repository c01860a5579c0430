/*
 * Combines two X509 trust managers so that a chain passes when either delegate accepts it. Each
 * check tries the first delegate and returns on success. The second is consulted only when the
 * first fails. Only when both fail are both causes logged at error level and a new
 * CertificateException thrown. The private helpers catch a delegate's CertificateException, log it
 * at debug level and return it, so failures are collected rather than thrown.
 */
package jetbrains.youtrack.core.ssl

import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import javax.net.ssl.X509TrustManager
import mu.KLogging

class CompositeTrustManager(private val delegate1: X509TrustManager, private val delegate2: X509TrustManager) : X509TrustManager {
  companion object : KLogging()

  /**
   * Concatenates both arrays without removing duplicates, so an issuer trusted by both delegates
   * appears twice.
   */
  override fun getAcceptedIssuers(): Array<X509Certificate> =
          delegate1.acceptedIssuers + delegate2.acceptedIssuers

  @Throws(CertificateException::class)
  override fun checkServerTrusted(certChain: Array<X509Certificate>, authType: String) {
    val e1 = checkST(delegate1, certChain, authType) ?: return
    val e2 = checkST(delegate2, certChain, authType) ?: return
    logger.error(e1) { "checkServerTrusted using $delegate1 failed" }
    logger.error(e2) { "checkServerTrusted using $delegate2 failed" }
    throw CertificateException("Non of the delegates checked the chain successfully")
  }

  /**
   * Returns null on success or the caught exception; exceptions other than CertificateException
   * are not caught and propagate straight away.
   */
  private fun checkST(delegate: X509TrustManager, certChain: Array<X509Certificate>, authType: String) = try {
    delegate.checkServerTrusted(certChain, authType)
    null
  } catch (e: CertificateException) {
    logger.debug("checkServerTrusted using $delegate failed", e)
    e
  }

  @Throws(CertificateException::class)
  override fun checkClientTrusted(certChain: Array<X509Certificate>, authType: String) {
    val e1 = checkCT(delegate1, certChain, authType) ?: return
    val e2 = checkCT(delegate2, certChain, authType) ?: return

    logger.error("checkClientTrusted using $delegate1 failed", e1)
    logger.error("checkClientTrusted using $delegate2 failed", e2)
    throw CertificateException("None of the delegates checked the chain successfully")
  }

  private fun checkCT(delegate: X509TrustManager, certChain: Array<X509Certificate>, authType: String): CertificateException? = try {
    delegate.checkClientTrusted(certChain, authType)
    null
  } catch (e: CertificateException) {
    logger.debug("checkClientTrusted using $delegate failed", e)
    e
  }
}
