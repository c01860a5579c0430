/*
 * Stores the settings of one OpenID provider as a persistent entity and adapts them to the
 * external auth module contract. A request is routed here when its URL matches the inherited check
 * or the optional `urlPattern`, and only when its servlet credentials name this entity. The
 * handler it builds pairs this entity with an `OpenIdConsumer` and the shared DAO container. The
 * login-page descriptor and icon come from the module's name, UUID and optional uploaded button
 * image. The companion factory fills in default attribute schema URIs.
 */
package jetbrains.jetpass.auth.module.openid.dnq.xd

import jetbrains.exodus.entitystore.Entity
import jetbrains.jetpass.api.authority.details.UserDetails
import jetbrains.jetpass.api.authority.module.Credentials
import jetbrains.jetpass.auth.module.dnq.authentication.AuthUrl
import jetbrains.jetpass.auth.module.dnq.authentication.ServletRequestCredentials
import jetbrains.jetpass.auth.module.dnq.ui.json.ButtonAuthModuleJSON
import jetbrains.jetpass.auth.module.openid.dnq.persistence.OpenIDFederatedAuthenticationHandler
import jetbrains.jetpass.auth.module.openid.dnq.ui.login.OpenIdConsumer
import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.jetpass.userManagement.persistence.toDataURI
import jetbrains.jetpass.userManagement.persistence.dnq.XdFile
import jetbrains.jetpass.userManagement.persistence.dnq.XdUUIDObjectNaturalEntityType
import jetbrains.jetpass.userManagement.persistence.dnq.module.XdExternalAuthModule

import kotlinx.dnq.xdBooleanProp
import kotlinx.dnq.xdLink0_1
import kotlinx.dnq.xdStringProp
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.simple.url
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.spring.SpringUtils

class XdOpenIDAuthModule(entity: Entity) : XdExternalAuthModule(entity) {

    /**
     * The schema properties are trimmed on write and must pass the URL constraint.
     */
    var emailSchema by xdStringProp(trimmed = true) { url() }
    var firstNameSchema by xdStringProp(trimmed = true) { url() }
    var lastNameSchema by xdStringProp(trimmed = true) { url() }
    var fullNameSchema by xdStringProp(trimmed = true) { url() }
    var avatarSchema by xdStringProp(trimmed = true) { url() }

    var urlPattern by xdStringProp()

    var isEmailVerified by xdBooleanProp()

    /**
     * Deleting the module deletes its button file, and deleting the file only clears this link, so
     * `getIconURI` falls back to the bundled icon.
     */
    var buttonFile by xdLink0_1(XdFile, onDelete = OnDeletePolicy.CASCADE, onTargetDelete = OnDeletePolicy.CLEAR)

    override val type: String = "OpenID Provider"

    fun getIconURI(): String? = buttonFile?.toDataURI() ?: defaultIcon

    override fun matchesUrl(url: String?): Boolean {
        // The pattern must match the whole URL, ignoring case: pattern "abc.*" accepts "ABCdef"
        // but rejects "xabc". A null URL or null pattern yields false here.
        return super.matchesUrl(url) || urlPattern?.let { url != null && Regex(it, RegexOption.IGNORE_CASE).matches(url) } == true
    }

    override fun getAuthenticationHandler(): OpenIDFederatedAuthenticationHandler {
        // The consumer is built inside a transaction, using the module's connection and read
        // timeouts.
        val consumer = legacyTransactional { OpenIdConsumer(connectionTimeout, readTimeout) }
        return OpenIDFederatedAuthenticationHandler(this, consumer, daoContainer)
    }

    override fun isApplicable(credentials: Credentials): Boolean {
        return super.isApplicable(credentials) &&
                credentials is ServletRequestCredentials &&
                credentials.authSettingModule == entity
    }

    override fun getAuthModuleDescriptor(authUrl: AuthUrl): ButtonAuthModuleJSON = ButtonAuthModuleJSON().also {
        it.name = name
        it.url = authUrl.getFederatedStartURL(uuid)
        it.icon = getIconURI()
    }

    override fun deserialize(jsonUserDetails: String?): UserDetails? {
        throw UnsupportedOperationException("Deserialization for OpenID user details is not supported")
    }

    override fun getCredentialsType(): Class<ServletRequestCredentials> {
        return ServletRequestCredentials::class.java
    }

    override fun serialize(userDetails: UserDetails): String? {
        throw UnsupportedOperationException("Serialization for OpenID user details is not supported")
    }

    companion object : XdUUIDObjectNaturalEntityType<XdOpenIDAuthModule>("OpenIDAuthSetting") {
        /**
         * This is loaded once, when the companion is initialised, and it is shared by every module
         * without a button file.
         */
        private val defaultIcon = XdOpenIDAuthModule::class.java.classLoader
                .getResourceAsStream("img/openid/OpenID_icon.png")
                .toDataURI("image/png")!!

        fun new(name: String? = null, url: String? = null): XdOpenIDAuthModule = new {
            init(name, url)
            // These are the default Attribute Exchange type URIs for email, first, last and full
            // name, and avatar, and the caller may change them afterwards.
            emailSchema = "http://axschema.org/contact/email"
            firstNameSchema = "http://axschema.org/namePerson/first"
            lastNameSchema = "http://axschema.org/namePerson/last"
            fullNameSchema = "http://axschema.org/namePerson"
            avatarSchema = "http://axschema.org/media/image/default"
        }
    }
}

/**
 * This is the DAO container passed to each authentication handler, supplied through a Spring bean
 * delegate.
 */
internal val daoContainer : JetPassDAOContainer by SpringUtils.bean()
