/*
 * Combines two X509 trust managers so that a certificate chain is accepted when either one accepts
 * it. Each check asks the first delegate and asks the second only if the first throws a
 * CertificateException. When both fail, both exceptions are logged and a new CertificateException
 * is thrown. Accepted issuers are both delegates' lists joined, first delegate's issuers first.
 */
package jetbrains.jetpass.userManagement.persistence.ssl

import java.security.cert.CertificateException
import java.security.cert.X509Certificate

import javax.net.ssl.X509TrustManager

import mu.KLogging

class CompositeTrustManager(private val delegate1: X509TrustManager,
                            private val delegate2: X509TrustManager
) : X509TrustManager {
    companion object : KLogging()

    override fun getAcceptedIssuers() =
        delegate1.acceptedIssuers + delegate2.acceptedIssuers

    override fun checkServerTrusted(certChain: Array<X509Certificate>, authType: String) {
        (this::checkST)(delegate1, certChain, authType)?.let { e1 ->
            checkST(delegate2, certChain, authType)?.let { e2 ->
                logger.error("checkServerTrusted using $delegate1 failed", e1)
                logger.error("checkServerTrusted using $delegate2 failed", e2)
                throw CertificateException("Non of the delegates checked the chain successfully")
            }
        }
    }

    /**
     * Returns the delegate's CertificateException instead of throwing it, or null on success, so
     * the two attempts can be chained with ?.let; other exception types still propagate.
     */
    private fun checkST(delegate: X509TrustManager, certChain: Array<X509Certificate>, authType: String): CertificateException? {
        return try {
            delegate.checkServerTrusted(certChain, authType)
            null
        } catch (e : CertificateException) {
            e
        }
    }

    override fun checkClientTrusted(certChain: Array<X509Certificate>, authType: String) {
        (this::checkCT)(delegate1, certChain, authType)?.let { e1 ->
            checkCT(delegate2, certChain, authType)?.let { e2 ->
                logger.error("checkClientTrusted using $delegate1 failed", e1)
                logger.error("checkClientTrusted using $delegate2 failed", e2)
                // Thrown only after both delegates rejected the chain; their own exceptions reach
                // only the log, not this exception's cause.
                throw CertificateException("None of the delegates checked the chain successfully")
            }
        }
    }

    private fun checkCT(delegate: X509TrustManager, certChain: Array<X509Certificate>, authType: String): CertificateException? {
        return try {
            delegate.checkClientTrusted(certChain, authType)
            null
        } catch (e : CertificateException) {
            e
        }
    }
}
