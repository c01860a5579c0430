/*
 * Exposes a stored Google OAuth2 auth module entity through the GoogleAuthModule API and reads the
 * entity's fields inside legacyTransactional blocks.
 */
package jetbrains.jetpass.auth.module.google.dnq.dao

import jetbrains.jetpass.auth.module.google.dnq.xd.XdGoogleAuthModule
import jetbrains.jetpass.auth.module.google.rest.client.api.GoogleAuthModule
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.dao.dnq.authModule.JetPassExternalOAuth2Module
import jetbrains.jetpass.dnq.legacyTransactional

class JetPassGoogleAuthModule(xdModule: XdGoogleAuthModule, container: JetPassDAOContainer) :
        JetPassExternalOAuth2Module<XdGoogleAuthModule>(xdModule, container), GoogleAuthModule {

    /**
     * Returns null when the entity holds no domain restriction.
     */
    override fun getNewUserRestrictDomain(): String? = legacyTransactional {
        xd.newUserRestrictDomain
    }
}
