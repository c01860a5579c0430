/*
 * Gives a read-only JBAUserDetails view over a stored XdJBAUserDetails entity. Each getter reads
 * its entity field inside its own legacyTransactional block.
 */
package jetbrains.jetpass.auth.module.jba.dnq.dao

import jetbrains.jetpass.auth.module.jba.dnq.xd.XdJBAAuthModule
import jetbrains.jetpass.auth.module.jba.dnq.xd.XdJBAUserDetails
import jetbrains.jetpass.auth.module.jba.rest.client.api.JBAUserDetails
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.dao.dnq.api.authority.details.JetPassBaseUserDetails
import jetbrains.jetpass.dnq.legacyTransactional

class JetPassJBAUserDetails(xdDetails: XdJBAUserDetails, daoContainer: JetPassDAOContainer)
  : JetPassBaseUserDetails<XdJBAUserDetails>(xdDetails, daoContainer),
    JBAUserDetails {

  override fun getLogin(): String = legacyTransactional { xd.login }
  override fun getFullName(): String? = legacyTransactional { xd.fullName }
  /**
   * The cast throws ClassCastException if the entity's auth setting is not an XdJBAAuthModule.
   */
  override fun getChangePasswordUrl(): String? = legacyTransactional {
      (xd.authSetting as XdJBAAuthModule).getChangePasswordURL()
    }
}
