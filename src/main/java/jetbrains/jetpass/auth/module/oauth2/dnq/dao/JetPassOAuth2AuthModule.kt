/*
 * Exposes the OAuth2 settings of a stored XdOAuth2AuthModule through the OAuth2AuthModule
 * interface. Each getter wraps a single property read of xd in its own legacyTransactional block
 * and returns that value unchanged.
 */
package jetbrains.jetpass.auth.module.oauth2.dnq.dao

import jetbrains.jetpass.auth.module.oauth2.dnq.persistence.XdOAuth2AuthModule
import jetbrains.jetpass.auth.module.oauth2.rest.client.api.OAuth2AuthModule
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.dao.dnq.authModule.JetPassExternalOAuth2Module
import jetbrains.jetpass.dnq.legacyTransactional

/**
 * The entity and container go straight to the JetPassExternalOAuth2Module base; this class adds no
 * fields of its own.
 */
class JetPassOAuth2AuthModule(authModule: XdOAuth2AuthModule, container: JetPassDAOContainer) : JetPassExternalOAuth2Module<XdOAuth2AuthModule>(authModule, container), OAuth2AuthModule {
    /**
     * The String? getters pass a missing setting on to the caller as null.
     */
    override fun getScope(): String? = legacyTransactional { xd.scope }
    override fun getTokenUrl(): String? = legacyTransactional { xd.tokenUrl }
    override fun isFormClientAuth(): Boolean = legacyTransactional { xd.formClientAuth }
    override fun getUserInfoUrl(): String? = legacyTransactional { xd.userInfoUrl }
    override fun getUserIdPath(): String? = legacyTransactional { xd.userIdPath }
    override fun getUserEmailUrl(): String? = legacyTransactional { xd.userEmailUrl }
    override fun getUserEmailPath(): String? = legacyTransactional { xd.userEmailPath }
    override fun getUserEmailVerifiedPath(): String? = legacyTransactional { xd.userEmailVerifiedPath }
    override fun getUserNamePath(): String? = legacyTransactional { xd.userNamePath }
    override fun getUserPictureIdPath(): String? = legacyTransactional { xd.userPictureIdPath }
    override fun getUserPictureUrlPattern(): String? = legacyTransactional { xd.userPictureUrlPattern }
    /**
     * Both Boolean getters return the stored flag directly.
     */
    override fun isEmailVerifiedByDefault(): Boolean = legacyTransactional { xd.isEmailVerifiedByDefault }
    /**
     * Unlike the other URL getters, this one is declared as a non-null String.
     */
    override fun getIconUrl(): String = legacyTransactional { xd.iconUrl }
}
