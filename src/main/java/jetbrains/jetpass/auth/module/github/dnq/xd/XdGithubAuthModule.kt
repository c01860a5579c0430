/*
 * Stores GitHub OAuth2 module settings as entities and gives the login flow what it needs from
 * them: an authentication handler, redirect and icon URIs, and a default scope for new entries.
 * The handler and new entries read Spring beans that are held in file-level properties.
 */
package jetbrains.jetpass.auth.module.github.dnq.xd

import jetbrains.exodus.entitystore.Entity
import jetbrains.jetpass.api.authority.details.UserDetails
import jetbrains.jetpass.auth.module.dnq.authentication.AuthUrl
import jetbrains.jetpass.auth.module.github.dnq.persistence.GithubAPI
import jetbrains.jetpass.auth.module.github.dnq.persistence.GithubFederatedAuthenticationHandler
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.jetpass.service.api.JetPassMainApp
import jetbrains.jetpass.spring.SpringUtils
import jetbrains.jetpass.userManagement.persistence.authmodule.WebTargetCache
import jetbrains.jetpass.userManagement.persistence.dnq.XdUUIDObjectNaturalEntityType
import jetbrains.jetpass.userManagement.persistence.dnq.module.XdExternalOAuth2Module
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.xdRequiredStringProp
import kotlinx.dnq.xdStringProp

class XdGithubAuthModule(entity: Entity) : XdExternalOAuth2Module(entity) {

    companion object : XdUUIDObjectNaturalEntityType<XdGithubAuthModule>("GithubAuthSetting") {
        private val BASE_URL: String = "https://github.com"

        val activeID: String?
            get() = legacyTransactional {
                XdGithubAuthModule.all().firstOrNull()
                    ?.takeUnless { it.disabled }
                    ?.takeIf { it.clientId != null && it.clientSecret != null }
                    ?.uuid
            }

        val URL: String get() = BASE_URL

        fun new(name: String? = null): XdGithubAuthModule = new {
            // Scope is a required property, so a new entry gets the app's default GitHub scope
            // right after init.
            init(name, URL)
            scope = jetPass.auth.defaultGithubScope
        }
    }

    var scope: String by xdRequiredStringProp()

    var allowedOrganizations: String? by xdStringProp(trimmed = true)

    override val type = "GitHub"
    override fun getAuthenticationHandler() = GithubFederatedAuthenticationHandler(this, GithubAPI(webTargetCache.getOrCreateClient(this)), daoContainer)

    override fun getRedirectUri(authUrl: AuthUrl): String {
        // Entries with usesOldReturnUri keep the fixed landing path. All other entries get a
        // federated return URL keyed by their uuid.
        return if (usesOldReturnUri)
            authUrl.builder.path("/cas/github/landing").build().toASCIIString()
        else
            authUrl.getFederatedReturnURL(uuid)
    }

    override fun getIconUri(authUrl: AuthUrl): String {
        return authUrl.builder.path("/cas/github/icon").build().toASCIIString()
    }

    override fun getUserInfo(token: String): UserDetails {
        // Calling this always throws.
        throw UnsupportedOperationException()
    }

}

/**
 * Resolved through SpringUtils.bean and used by the companion's new method, which reads the
 * default scope from it.
 */
private val jetPass by SpringUtils.bean<JetPassMainApp>()

private val webTargetCache by SpringUtils.bean<WebTargetCache>()

private val daoContainer by SpringUtils.bean<JetPassDAOContainer>()
