/*
 * Exposes an XdExternalOAuth2Module's OAuth2 settings through ExternalOAuth2Module, reading each
 * value from the entity inside legacyTransactional. The redirect and icon URIs are not stored
 * values: the entity builds them from the auth URL that AuthUrl.CURRENT_AUTH_URL holds when the
 * getter is called.
 */
package jetbrains.jetpass.dao.dnq.authModule

import jetbrains.jetpass.auth.module.dnq.authentication.AuthUrl
import jetbrains.jetpass.auth.module.rest.client.api.ExternalOAuth2Module
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.jetpass.userManagement.persistence.dnq.module.XdExternalOAuth2Module

open class JetPassExternalOAuth2Module<XD : XdExternalOAuth2Module>(xdModule: XD, container: JetPassDAOContainer) : JetPassExternalAuthModule<XD>(xdModule, container), ExternalOAuth2Module {

    override fun getClientId(): String? = legacyTransactional {
        xd.clientId
    }

    override fun getClientSecret(): String? = legacyTransactional {
        xd.clientSecret
    }

    /**
     * The result follows whatever AuthUrl.CURRENT_AUTH_URL holds at call time.
     */
    override fun getRedirectUri() = legacyTransactional {
        xd.getRedirectUri(AuthUrl.CURRENT_AUTH_URL.get())
    }

    override fun getIconUrl() = legacyTransactional {
        xd.getIconUri(AuthUrl.CURRENT_AUTH_URL.get())
    }

    override fun getExtensionGrantType(): String? = legacyTransactional {
        xd.extensionGrantType
    }
}
