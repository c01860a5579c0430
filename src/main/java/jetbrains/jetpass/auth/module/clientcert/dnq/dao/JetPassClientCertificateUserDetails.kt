/*
 * Adapts stored client certificate user details to the ClientCertificateUserDetails API, adding
 * the thumbprint, the common name and the disabled flag to the base details from
 * JetPassBaseUserDetails.
 */
package jetbrains.jetpass.auth.module.clientcert.dnq.dao

import jetbrains.jetpass.auth.module.clientcert.dnq.rest.client.api.ClientCertificateUserDetails
import jetbrains.jetpass.auth.module.clientcert.dnq.xd.XdClientCertificateUserDetails
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.dao.dnq.api.authority.details.JetPassBaseUserDetails
import jetbrains.jetpass.dnq.legacyTransactional

/**
 * Read-only view of XdClientCertificateUserDetails; each getter reads in its own transaction.
 */
class JetPassClientCertificateUserDetails(xd: XdClientCertificateUserDetails, daoContainer: JetPassDAOContainer) :
    JetPassBaseUserDetails<XdClientCertificateUserDetails>(xd, daoContainer), ClientCertificateUserDetails {

    override fun getThumbprint(): String = legacyTransactional { xd.thumbprint }
    /**
     * Only the common name may be null here; the thumbprint and the disabled flag are declared
     * non-null.
     */
    override fun getCommonName(): String? = legacyTransactional { xd.commonName }
    override fun isDisabled(): Boolean = legacyTransactional { xd.disabled }
}
