/*
 * Stores the settings of an external username/password authentication module: whether passwords
 * are saved, an optional change-password URI and a link to a key store. When the key link changes,
 * beforeFlush removes this module from a shared web target cache.
 */
package jetbrains.jetpass.userManagement.persistence.dnq.module

import jetbrains.exodus.entitystore.Entity
import jetbrains.jetpass.api.authority.module.Credentials
import jetbrains.jetpass.auth.module.dnq.authentication.AuthUrl
import jetbrains.jetpass.auth.module.dnq.authentication.UsernamePasswordCredentials
import jetbrains.jetpass.auth.module.dnq.ui.json.PasswordAuthModuleJSON
import jetbrains.jetpass.userManagement.persistence.UriConcatenator
import jetbrains.jetpass.userManagement.persistence.dnq.XdKeyStore
import jetbrains.jetpass.userManagement.persistence.dnq.XdUUIDObjectNaturalEntityType
import kotlinx.dnq.xdBooleanProp
import kotlinx.dnq.xdLink0_1
import kotlinx.dnq.xdStringProp
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.simple.uri
import kotlinx.dnq.util.hasChanges
import jetbrains.jetpass.spring.SpringUtils
import jetbrains.jetpass.userManagement.persistence.authmodule.WebTargetCache

private val webTargetCache: WebTargetCache by SpringUtils.bean()

/**
 * External password authentication setting
 *
 */
abstract class XdExternalPasswordAuthModule(entity: Entity) : XdExternalAuthModule(entity) {
    companion object : XdUUIDObjectNaturalEntityType<XdExternalPasswordAuthModule>("JPExternalUsernamePasswordAuthSetting")

    var savePassword by xdBooleanProp()
    var changePasswordUri: String? by xdStringProp(trimmed = true) { uri() }
    // Deleting this module clears the link. Deleting the linked key store fails while this module
    // still references it, with a message that names the module.
    var key by xdLink0_1(XdKeyStore, onDelete = OnDeletePolicy.CLEAR, onTargetDelete = OnDeletePolicy.FAIL_PER_ENTITY { _ -> "auth module \"$name\"" })

    override fun getCredentialsType(): Class<out Credentials> {
        return UsernamePasswordCredentials::class.java
    }

    // A null or empty changePasswordUri falls back to the module's url. Otherwise the URI is
    // concatenated onto url and returned as an ASCII string.
    fun getChangePasswordURL() = changePasswordUri
            ?.takeIf(String::isNotEmpty)
            ?.let { UriConcatenator.concat(url, it).toASCIIString() }
            ?: url

    override fun beforeFlush() {
        super.beforeFlush()
        // The cached entry is evicted only when the key link changed before this flush. Other
        // edits leave it in place.
        if (hasChanges(XdExternalPasswordAuthModule::key)) {
            webTargetCache.remove(this)
        }
    }

    override fun getAuthModuleDescriptor(authUrl: AuthUrl): PasswordAuthModuleJSON {
        return PasswordAuthModuleJSON().apply {
            name = this@XdExternalPasswordAuthModule.name
        }
    }
}
