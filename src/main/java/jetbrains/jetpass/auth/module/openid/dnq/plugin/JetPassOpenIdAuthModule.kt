/*
 * Adapts the stored OpenID module entity to the OpenIDAuthModule interface. Each getter reads one
 * property of the wrapped xd entity inside legacyTransactional.
 */
package jetbrains.jetpass.auth.module.openid.dnq.plugin

import jetbrains.jetpass.auth.module.openid.dnq.xd.XdOpenIDAuthModule
import jetbrains.jetpass.auth.module.openid.rest.client.api.OpenIDAuthModule
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.dao.dnq.authModule.JetPassExternalAuthModule
import jetbrains.jetpass.dnq.legacyTransactional

/**
 * Construction is passed straight to JetPassExternalAuthModule, which receives the entity and
 * container.
 */
class JetPassOpenIdAuthModule(xdModule: XdOpenIDAuthModule, container: JetPassDAOContainer)
    : JetPassExternalAuthModule<XdOpenIDAuthModule>(xdModule, container), OpenIDAuthModule {
    override fun getEmailSchema() = legacyTransactional { xd.emailSchema }

    override fun getFirstNameSchema() = legacyTransactional { xd.firstNameSchema }

    override fun getLastNameSchema() = legacyTransactional { xd.lastNameSchema }

    override fun getFullNameSchema() = legacyTransactional { xd.fullNameSchema }

    override fun getAvatarSchema() = legacyTransactional { xd.avatarSchema }

    override fun getUrlPattern() = legacyTransactional { xd.urlPattern }

    /**
     * The icon URL comes from the entity's getIconURI method rather than a stored field.
     */
    override fun getIconUrl() = legacyTransactional { xd.getIconURI() }

    override fun isEmailVerified() = legacyTransactional { xd.isEmailVerified }
}
