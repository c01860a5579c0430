/*
 * Adapts a stored client certificate auth module to the ClientCertificateAuthModule API, adding
 * the email RDN and the trusted issuers to the fields inherited from
 * JetPassUserCreationAuthModule.
 */
package jetbrains.jetpass.auth.module.clientcert.dnq.dao

import jetbrains.jetpass.api.ssl.Certificate
import jetbrains.jetpass.auth.module.clientcert.dnq.rest.client.api.ClientCertificateAuthModule
import jetbrains.jetpass.auth.module.clientcert.dnq.xd.XdClientCertificateAuthModule
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.dao.dnq.api.authority.module.JetPassUserCreationAuthModule
import jetbrains.jetpass.dao.dnq.api.toSequence
import jetbrains.jetpass.dnq.legacyTransactional

/**
 * Read-only view of an XdClientCertificateAuthModule; each getter reads in its own transaction.
 */
class JetPassClientCertificateAuthModule(xd: XdClientCertificateAuthModule, container: JetPassDAOContainer) :
    JetPassUserCreationAuthModule<XdClientCertificateAuthModule>(xd, container), ClientCertificateAuthModule {

    override fun getEmailRdn(): String = legacyTransactional { xd.emailRdn }

    /**
     * Each issuer is wrapped by the certificate DAO and copied into a list while the transaction
     * is open, so the result can be iterated after it ends; a module with no issuers gives an
     * empty list.
     */
    override fun getTrustedIssuers(): Iterable<Certificate> = legacyTransactional {
        xd.trustedIssuers.toSequence { container.jetPassCertificateDAO.wrapEntity(it) }.toList()
    }
}
