/*
 * Persists a JetBrains Account password auth module and defines its behaviour. It chooses the
 * password authentication handler and describes the module for the login page, with optional
 * sign-up and password-restore links. It also converts JBA user details to and from a JSON string.
 * The main app and DAO container come from file-level Spring delegates shared by all instances.
 * Deserialization first wraps this entity through the DAO to get the JBAAuthModule the
 * deserializer needs.
 */
package jetbrains.jetpass.auth.module.jba.dnq.xd

import javax.ws.rs.core.UriBuilder
import jetbrains.exodus.entitystore.Entity
import jetbrains.jetpass.api.authority.details.UserDetails
import jetbrains.jetpass.auth.module.dnq.authentication.AuthUrl
import jetbrains.jetpass.auth.module.dnq.authentication.PasswordAuthenticationHandler
import jetbrains.jetpass.auth.module.dnq.serialization.deserialize
import jetbrains.jetpass.auth.module.dnq.serialization.serialize
import jetbrains.jetpass.auth.module.dnq.ui.json.LinkJSON
import jetbrains.jetpass.auth.module.dnq.ui.json.PasswordAuthModuleJSON
import jetbrains.jetpass.auth.module.jba.dnq.client.JBAPasswordAuthenticationHandler
import jetbrains.jetpass.auth.module.jba.dnq.client.RestrictedListJBAPasswordAuthenticationHandler
import jetbrains.jetpass.auth.module.jba.dnq.serialization.JBAUserDetailsDeserializer
import jetbrains.jetpass.auth.module.jba.dnq.serialization.JBAUserDetailsSerializer
import jetbrains.jetpass.auth.module.jba.rest.client.api.JBAAuthModule
import jetbrains.jetpass.auth.module.jba.rest.client.api.JBAUserDetails
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.service.api.JetPassMainApp
import jetbrains.jetpass.spring.SpringUtils
import jetbrains.jetpass.userManagement.persistence.dnq.XdUUIDObjectNaturalEntityType
import jetbrains.jetpass.userManagement.persistence.dnq.module.XdAuthModule
import jetbrains.jetpass.userManagement.persistence.dnq.module.XdExternalPasswordAuthModule
import kotlinx.dnq.toXd
import kotlinx.dnq.xdBooleanProp

/**
 * Delegated properties, so the beans are looked up through SpringUtils.bean() rather than injected
 * into each entity.
 */
private val jetPass: JetPassMainApp by SpringUtils.bean()
private val daoContainer: JetPassDAOContainer by SpringUtils.bean()

class XdJBAAuthModule(entity: Entity) : XdExternalPasswordAuthModule(entity) {
    // When true, getAuthModuleDescriptor adds the register and restore links; when false, only the
    // name is filled.
    var register by xdBooleanProp()

    override val type: String get() = "JetBrains Account"
    override val supportsTwoFactorAuthentication: Boolean get() = true

    override fun getAuthenticationHandler(): PasswordAuthenticationHandler<UserDetails> {
        // The restricted handler is chosen only on a hosted instance with a non-empty
        // allowed-login list; for example, a hosted instance with an empty list still gets the
        // plain handler.
        return if (jetPass.isHostedInstance() && jetPass.auth.allowedJBALogins.isNotEmpty())
            RestrictedListJBAPasswordAuthenticationHandler(this, jetPass.auth.allowedJBALogins)
        else
            JBAPasswordAuthenticationHandler(this)
    }

    override fun getAuthModuleDescriptor(authUrl: AuthUrl): PasswordAuthModuleJSON {
        return PasswordAuthModuleJSON().apply {
            name = this@XdJBAAuthModule.name
            if (register) {
                val returnTo = authUrl.getFrontEndLoginURL()
                registerLink = LinkJSON().apply {
                    title = "auth.link.jba.create"
                    // build(returnTo) fills the {return_to} template with the encoded front-end
                    // login URL, so a module url U becomes U/login?signup=&return_to=<encoded
                    // URL>; the restore link follows the same pattern on forgot-password.
                    url = UriBuilder.fromUri(this@XdJBAAuthModule.url).path("login").queryParam("signup", "").queryParam("return_to", "{return_to}").build(returnTo).toASCIIString()
                }
                restoreLink = LinkJSON().apply {
                    title = "auth.link.jba.restore"
                    url = UriBuilder.fromUri(this@XdJBAAuthModule.url).path("forgot-password").queryParam("return_to", "{return_to}").build(returnTo).toASCIIString()
                }
            }
        }
    }

    override fun serialize(userDetails: UserDetails): String? {
        // Any other UserDetails type fails here with IllegalArgumentException before serialization
        // starts.
        require(userDetails is JBAUserDetails) { "Argument must be of type ${JBAUserDetails::class.java.simpleName}" }
        return serialize(JBAUserDetailsSerializer(), userDetails)
    }

    override fun deserialize(jsonUserDetails: String?): UserDetails? {
        return when (jsonUserDetails) {
            // Null JSON returns null without touching the DAO.
            null -> null
            else -> deserialize(JBAUserDetailsDeserializer(daoContainer.jetPassAuthModuleDAO.wrapEntity(entity.toXd<XdAuthModule>()) as JBAAuthModule), jsonUserDetails, "JBA")
        }
    }

    // Entity type stored under the name JBAAuthSetting.
    companion object : XdUUIDObjectNaturalEntityType<XdJBAAuthModule>("JBAAuthSetting") {
        const val PROD_URL = "https://account.jetbrains.com"

        /**
         * Both arguments default to null and are passed to init inside the entity type's new
         * block.
         */
        fun new(name: String? = null, url: String? = null): XdJBAAuthModule = new {
            init(name, url)
        }
    }
}
