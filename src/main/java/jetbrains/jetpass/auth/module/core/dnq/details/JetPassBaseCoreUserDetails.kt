/*
 * Implements the shared REST-facing view of core password-based user details over a persistent
 * entity. Each accessor reads the wrapped entity inside legacyTransactional, and related entities
 * are wrapped in their API types.
 */
package jetbrains.jetpass.auth.module.core.dnq.details

import jetbrains.jetpass.auth.module.core.rest.client.api.BaseCoreUserDetails
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.dao.dnq.api.JetPassService
import jetbrains.jetpass.dao.dnq.api.authority.details.JetPassBaseUserDetails
import jetbrains.jetpass.dao.dnq.api.authority.profile.JetPassJabberContact
import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.jetpass.userManagement.persistence.dnq.XdPasswordUserDetails

abstract class JetPassBaseCoreUserDetails<XD : XdPasswordUserDetails>(details: XD, container: JetPassDAOContainer) :
    JetPassBaseUserDetails<XD>(details, container), BaseCoreUserDetails {
    override fun getJabber(): JetPassJabberContact? = legacyTransactional { xd.jabber?.run { JetPassJabberContact(this) } }
    /**
     * Always null: the return type Nothing? allows no other value, so no password ever leaves
     * through this view.
     */
    override fun getPassword(): Nothing? = null
    /**
     * Returns null when the entity has no origin service; otherwise it wraps the service with the
     * shared container.
     */
    override fun getOriginService(): JetPassService? = legacyTransactional { xd.originService?.run { JetPassService(this, container) } }
    override fun isPasswordChangeRequired(): Boolean = legacyTransactional { xd.passwordChangeRequired }
}
