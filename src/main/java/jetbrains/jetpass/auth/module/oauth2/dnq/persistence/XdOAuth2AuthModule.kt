/*
 * Stores an OAuth 2.0 login provider's settings as a DNQ entity: scope, token and user-info
 * endpoints, slash-separated paths to the user's fields in responses, a picture URL pattern and an
 * optional button image. Setters trim strings and check them against constraints. On flush, a
 * module being switched to enabled must have its scope, token URL, user-info URL and user ID path
 * set. Authentication and user lookup each build an OAuth2API over a client from webTargetCache,
 * passing this module so the API reads these settings.
 */
package jetbrains.jetpass.auth.module.oauth2.dnq.persistence

import jetbrains.exodus.database.TransientEntity
import jetbrains.exodus.database.exceptions.NullPropertyException
import jetbrains.exodus.entitystore.Entity
import jetbrains.jetpass.auth.module.dnq.authentication.AuthUrl
import jetbrains.jetpass.auth.module.oauth2.dnq.client.OAuth2API
import jetbrains.jetpass.auth.module.oauth2.rest.client.api.OAuth2UserDetails
import jetbrains.jetpass.userManagement.persistence.toDataURI
import jetbrains.jetpass.userManagement.persistence.dnq.XdFile
import jetbrains.jetpass.userManagement.persistence.dnq.XdUUIDObjectNaturalEntityType
import jetbrains.jetpass.userManagement.persistence.dnq.module.XdExternalOAuth2Module
import kotlinx.dnq.xdBooleanProp
import kotlinx.dnq.xdLink0_1
import kotlinx.dnq.xdStringProp
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.simple.PropertyConstraintBuilder
import kotlinx.dnq.simple.regex
import kotlinx.dnq.util.entityType
import kotlinx.dnq.util.getDBName
import kotlinx.dnq.util.hasChanges

class XdOAuth2AuthModule(entity: Entity) : XdExternalOAuth2Module(entity) {
    companion object : XdUUIDObjectNaturalEntityType<XdOAuth2AuthModule>("OAuth2AuthSetting") {
        /**
         * Loaded once, when the companion initializes; the !! throws if the bundled PNG cannot be
         * turned into a data URI.
         */
        private val defaultIcon: String = XdOAuth2AuthModule::class.java.classLoader
            .getResourceAsStream("img/oauth2/OAuth2_icon.png")
            .toDataURI("image/png")!!

        fun new(name: String?, serverUrl: String?): XdOAuth2AuthModule = new(XdOAuth2AuthModuleCompanionNewClosure(name, serverUrl))
    }

    var scope: String? by xdStringProp(trimmed = true, constraints = XdOAuth2AuthModuleScopeClosure2)

    var tokenUrl: String? by xdStringProp(trimmed = true, constraints = XdOAuth2AuthModuleTokenUrlClosure2)
    var formClientAuth by xdBooleanProp()

    var userInfoUrl: String? by xdStringProp(trimmed = true, constraints = XdOAuth2AuthModuleUserInfoUrlClosure2)

    var userIdPath: String? by xdStringProp(trimmed = true) {
        propertyPath()
    }

    var userEmailUrl: String? by xdStringProp(trimmed = true, constraints = XdOAuth2AuthModuleUserEmailUrlClosure2)

    var userEmailPath: String? by xdStringProp(trimmed = true) {
        propertyPath()
    }

    var userEmailVerifiedPath: String? by xdStringProp(trimmed = true) {
        propertyPath()
    }

    var userNamePath: String? by xdStringProp(trimmed = true) {
        propertyPath()
    }

    var userPictureIdPath: String? by xdStringProp(trimmed = true) {
        propertyPath()
    }

    var userPictureUrlPattern: String? by xdStringProp(trimmed = true, constraints = XdOAuth2AuthModuleUserPictureUrlPatternClosure2)

    var isEmailVerifiedByDefault by xdBooleanProp()

    override val type: String = "OAuth 2.0"

    /**
     * Deleting this module cascades to its button file, and deleting the file only clears this
     * link.
     */
    var buttonFile: XdFile? by xdLink0_1(XdFile, onDelete = OnDeletePolicy.CASCADE, onTargetDelete = OnDeletePolicy.CLEAR)

    /**
     * A path is one or more segments joined by slashes, and a segment may list fallbacks joined by
     * ?: with optional single spaces. For example "user/id" and "login ?: name" match, while
     * "a//b" and "a b" do not.
     */
    private fun PropertyConstraintBuilder<*, String>.propertyPath() {
        val segment = """[^\s/]+(\s?\?:\s?[^\s/]+)*"""
        regex("""$segment(/$segment)*""".toRegex())
    }

    override fun beforeFlush() {
        super.beforeFlush()

        // An enabled module must have these properties set
        if (hasChanges(XdOAuth2AuthModule::disabled) && !disabled) {
            if (XdOAuth2AuthModule::scope.get(this) == null) {
                throw NullPropertyException(entity as TransientEntity, XdOAuth2AuthModule::scope.getDBName(XdOAuth2AuthModule::class.entityType))
            }
            if (XdOAuth2AuthModule::tokenUrl.get(this) == null) {
                throw NullPropertyException(entity as TransientEntity, XdOAuth2AuthModule::tokenUrl.getDBName(XdOAuth2AuthModule::class.entityType))
            }
            if (XdOAuth2AuthModule::userInfoUrl.get(this) == null) {
                throw NullPropertyException(entity as TransientEntity, XdOAuth2AuthModule::userInfoUrl.getDBName(XdOAuth2AuthModule::class.entityType))
            }
            if (XdOAuth2AuthModule::userIdPath.get(this) == null) {
                throw NullPropertyException(entity as TransientEntity, XdOAuth2AuthModule::userIdPath.getDBName(XdOAuth2AuthModule::class.entityType))
            }
        }
    }

    /**
     * Gets a fresh OAuth2API on every call, reusing whatever client webTargetCache holds for this
     * module.
     */
    override fun getAuthenticationHandler() = OAuth2FederatedAuthenticationHandler(this, OAuth2API(webTargetCache.getOrCreateClient(this)), daoContainer)

    val iconUrl: String
        get() = buttonFile?.toDataURI() ?: defaultIcon

    override fun getIconUri(authUrl: AuthUrl) = iconUrl

    /**
     * The return URL is keyed by this module's uuid.
     */
    override fun getRedirectUri(authUrl: AuthUrl) = authUrl.getFederatedReturnURL(uuid)

    override fun getUserInfo(token: String): OAuth2UserDetails {
        // Queries the provider's user endpoints with the given access token, using this module's
        // settings.
        return OAuth2API(webTargetCache.getOrCreateClient(this))
            .getUserDetails(this, daoContainer, token)
    }
}
