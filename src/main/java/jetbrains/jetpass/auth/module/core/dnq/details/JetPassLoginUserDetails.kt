/*
 * Adapts a login-based persistent user record to LoginUserDetails, adding the login on top of the
 * inherited core accessors.
 */
package jetbrains.jetpass.auth.module.core.dnq.details

import jetbrains.jetpass.auth.module.core.rest.client.api.LoginUserDetails
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.jetpass.userManagement.persistence.dnq.XdLoginUserDetails

class JetPassLoginUserDetails(details: XdLoginUserDetails, container: JetPassDAOContainer) :
    JetPassBaseCoreUserDetails<XdLoginUserDetails>(details, container), LoginUserDetails {
    /**
     * Reads the login inside a transaction, like the inherited accessors, rather than from a
     * cached value.
     */
    override fun getLogin(): String = legacyTransactional { xd.login }
}
