/*
 * Adds OAuth2 client settings to the external module. A flush that enables the module is refused
 * while the client id or secret is missing. A module accepts only servlet request credentials that
 * name its own entity. It offers a login button only once both id and secret are set. Subclasses
 * give the redirect and icon URIs and turn a token into user details. Serializing those details is
 * refused in both directions.
 */
package jetbrains.jetpass.userManagement.persistence.dnq.module

import jetbrains.exodus.database.TransientEntity
import jetbrains.exodus.database.exceptions.NullPropertyException
import jetbrains.exodus.entitystore.Entity
import jetbrains.jetpass.api.authority.details.UserDetails
import jetbrains.jetpass.api.authority.module.Credentials
import jetbrains.jetpass.auth.module.dnq.authentication.AuthUrl
import jetbrains.jetpass.auth.module.dnq.authentication.ServletRequestCredentials
import jetbrains.jetpass.auth.module.dnq.ui.json.AuthModuleJSON
import jetbrains.jetpass.auth.module.dnq.ui.json.ButtonAuthModuleJSON
import jetbrains.jetpass.userManagement.persistence.dnq.XdUUIDObjectNaturalEntityType
import kotlinx.dnq.util.entityType
import kotlinx.dnq.util.getDBName
import kotlinx.dnq.util.hasChanges
import kotlinx.dnq.xdBooleanProp
import kotlinx.dnq.xdStringProp

abstract class XdExternalOAuth2Module(entity: Entity) : XdExternalAuthModule(entity) {
    /**
     * The stored names are kept as written; changing dbName would read a different stored
     * property, and existing values would be lost.
     */
    var clientId by xdStringProp(dbName = "cliendId")
    var clientSecret by xdStringProp(dbName = "cliendSecret")
    var usesOldReturnUri by xdBooleanProp()
    var extensionGrantType by xdStringProp()

    /**
     * @suppress
     */
    override fun getCredentialsType() = ServletRequestCredentials::class.java

    override fun beforeFlush() {
        super.beforeFlush()
        // Only a change that enables the module is checked, so a disabled module can be saved
        // without credentials. Example: disabled goes from true to false while clientSecret is
        // null, so the flush throws with the secret's stored name.
        if (hasChanges(XdExternalOAuth2Module::disabled) && disabled == false) {
            if (clientId == null) {
                throw NullPropertyException(entity as TransientEntity,
                        XdExternalOAuth2Module::clientId.getDBName(XdExternalOAuth2Module::class.entityType))
            }
            if (clientSecret == null) {
                throw NullPropertyException(entity as TransientEntity,
                        XdExternalOAuth2Module::clientSecret.getDBName(XdExternalOAuth2Module::class.entityType))
            }
        }
    }

    override fun isApplicable(credentials: Credentials): Boolean {
        // The parent checks run first. Then credentials of another type, or for another module,
        // give false.
        if (super.isApplicable(credentials)) {
            (credentials as? ServletRequestCredentials)?.let {
                if (it.authSettingModule == this.entity) {
                    return true
                }
            }
        }
        return false
    }

    companion object : XdUUIDObjectNaturalEntityType<XdExternalOAuth2Module>("JPExternalOAuth2Setting")

    abstract fun getRedirectUri(authUrl: AuthUrl): String
    abstract fun getIconUri(authUrl: AuthUrl): String
    /**
     * Same case-insensitive test as the parent, written so a null argument gives false explicitly.
     */
    override fun matchesUrl(url: String?) = url?.equals(this.url, true) == true

    override fun getAuthModuleDescriptor(authUrl: AuthUrl): AuthModuleJSON? {
        // Returns no descriptor until both id and secret are set. The button's start URL is keyed
        // by this module's uuid.
        return if (clientId != null && clientSecret != null) {
            ButtonAuthModuleJSON().apply {
                name = this@XdExternalOAuth2Module.name
                url = authUrl.getFederatedStartURL(this@XdExternalOAuth2Module.uuid)
                icon = getIconUri(authUrl)
            }
        } else null
    }

    abstract fun getUserInfo(token: String): UserDetails
    /**
     * Both directions throw, so callers must not persist OAuth user details through this module.
     */
    override fun deserialize(jsonUserDetails: String?): UserDetails? {
        throw UnsupportedOperationException("Deserialization for OAuth user details is not supported")
    }

    override fun serialize(userDetails: UserDetails): String? {
        throw UnsupportedOperationException("Serialization for OAuth user details is not supported")
    }
}
