/*
 * Exposes the scope and allowed-organizations settings of a stored GitHub auth module through the
 * GithubAuthModule interface. It inherits the shared external OAuth2 module behaviour and reads
 * each value from the wrapped xd entity inside legacyTransactional.
 */
package jetbrains.jetpass.auth.module.github.dnq.dao

import jetbrains.jetpass.auth.module.github.dnq.xd.XdGithubAuthModule
import jetbrains.jetpass.auth.module.github.rest.client.api.GithubAuthModule
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.dao.dnq.authModule.JetPassExternalOAuth2Module
import jetbrains.jetpass.dnq.legacyTransactional

class JetPassGithubAuthModule(xdModule: XdGithubAuthModule,
                              container: JetPassDAOContainer) : JetPassExternalOAuth2Module<XdGithubAuthModule>(xdModule, container), GithubAuthModule {

    override fun getScope(): String = legacyTransactional {
            xd.scope
        }

    /**
     * The stored value is passed through unchanged, so this returns null when no allowed
     * organizations are set.
     */
    override fun getAllowedOrganizations(): String? = legacyTransactional {
            xd.allowedOrganizations
        }
}
