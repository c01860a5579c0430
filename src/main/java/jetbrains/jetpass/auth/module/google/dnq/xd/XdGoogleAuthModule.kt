/*
 * Persists one Google OAuth2 sign-in module as an entity and connects it to the login flow. It
 * keeps the allowed new-user domains in one trimmed string and also exposes them as a list. It
 * accepts whatever the parent module matches, plus Google o8 URLs. getAuthenticationHandler
 * combines this entity, a GoogleAPI over a cached web client and the DAO container, and the
 * handler calls back into getRedirectUri for its return address. The companion creates modules
 * with the Google OAuth2 base URL and reports the active one.
 */
package jetbrains.jetpass.auth.module.google.dnq.xd

import jetbrains.exodus.entitystore.Entity
import jetbrains.jetpass.api.authority.details.UserDetails
import jetbrains.jetpass.auth.module.dnq.authentication.AuthUrl
import jetbrains.jetpass.auth.module.google.dnq.ui.login.GoogleAPI
import jetbrains.jetpass.auth.module.google.dnq.ui.login.GoogleFederatedAuthenticationHandler
import jetbrains.jetpass.core.net.UriDecoder
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.jetpass.spring.SpringUtils
import jetbrains.jetpass.userManagement.persistence.authmodule.WebTargetCache
import jetbrains.jetpass.userManagement.persistence.dnq.XdUUIDObjectNaturalEntityType
import jetbrains.jetpass.userManagement.persistence.dnq.module.XdExternalOAuth2Module

import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.xdStringProp

class XdGoogleAuthModule(entity: Entity) : XdExternalOAuth2Module(entity) {
    var newUserRestrictDomain: String? by xdStringProp(trimmed = true)
    /**
     * Only the backing string newUserRestrictDomain is stored, and this list view is rebuilt from
     * it on every read.
     */
    var newUserRestrictDomains: Iterable<String>
        get() = UriDecoder.splitAndTrim(newUserRestrictDomain)
        set(value) {
            newUserRestrictDomain = UriDecoder.toString(value)
        }

    override val type = "Google"

    override fun matchesUrl(url: String?): Boolean = super.matchesUrl(url) || url?.matches(URL_REGEX) == true

    /**
     * Each call builds a new handler and GoogleAPI, and the HTTP client comes from the shared
     * cache keyed by this module.
     */
    override fun getAuthenticationHandler(): GoogleFederatedAuthenticationHandler =
        GoogleFederatedAuthenticationHandler(this, GoogleAPI(webTargetCache.getOrCreateClient(this)), daoContainer)

    /**
     * The old-style flag picks the fixed /cas/google/landing path, and otherwise the return URL is
     * derived from this module's uuid.
     */
    override fun getRedirectUri(authUrl: AuthUrl): String = if (usesOldReturnUri)
        authUrl.builder.path("/cas/google/landing").build().toASCIIString()
    else
        authUrl.getFederatedReturnURL(uuid)

    override fun getIconUri(authUrl: AuthUrl): String =
        authUrl.builder.path("/cas/google/icon").build().toASCIIString()

    companion object : XdUUIDObjectNaturalEntityType<XdGoogleAuthModule>("GoogleAuthSetting") {
        const val URL = "https://accounts.google.com/o/oauth2"
        val URL_REGEX = "https?://www\\.google\\.com/.*/o8.*".toRegex(RegexOption.IGNORE_CASE)

        // Only the first configured module is considered
        fun getActiveID(): String? = legacyTransactional {
            val authSettings = all().firstOrNull()
            // The first module counts as active only when it is enabled and has both client id and
            // secret; otherwise null, even if a later module qualifies.
            if (authSettings != null && !authSettings.disabled && authSettings.clientId != null && authSettings.clientSecret != null)
                authSettings.uuid
            else
                null
        }

        fun new(name: String?): XdGoogleAuthModule = new {
            init(name, URL)
        }
    }

    override fun getUserInfo(token: String): UserDetails {
        throw UnsupportedOperationException()
    }
}

/**
 * These Spring beans are top-level, so every module instance shares the same DAO container and web
 * client cache.
 */
private val daoContainer by SpringUtils.bean<JetPassDAOContainer>()
private val webTargetCache by SpringUtils.bean<WebTargetCache>()
