/*
 * Presents persisted SAML user details as SamlUserDetails, each getter reading one field of the xd
 * entity inside its own legacyTransactional block, with the remaining behaviour inherited from
 * JetPassBaseUserDetails.
 */
package jetbrains.jetpass.auth.module.saml.dnq.dao

import jetbrains.jetpass.auth.module.saml.dnq.persistence.XdSamlUserDetails
import jetbrains.jetpass.auth.module.saml.rest.client.api.SamlUserDetails
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.dao.dnq.api.authority.details.JetPassBaseUserDetails
import jetbrains.jetpass.dnq.legacyTransactional

class JetPassSamlUserDetails(xdDetails: XdSamlUserDetails, daoContainer: JetPassDAOContainer) :
    JetPassBaseUserDetails<XdSamlUserDetails>(xdDetails, daoContainer), SamlUserDetails {

    /**
     * The name ID is declared non-null, while login and full name may be absent.
     */
    override fun getNameId(): String = legacyTransactional { xd.nameId }
    override fun getLogin(): String? = legacyTransactional { xd.login }
    override fun getFullName(): String? = legacyTransactional { xd.fullName }
}
