/*
 * Base provider for external-password auth modules. It extends the external provider's entity
 * update with password settings: whether passwords may be saved, a change-password URI, and an SSL
 * key store. A null field in the incoming item leaves the entity's value untouched, so partial
 * updates keep the stored settings.
 */
package jetbrains.jetpass.dao.dnq.authModule

import jetbrains.jetpass.api.authority.details.UserDetails
import jetbrains.jetpass.auth.module.rest.client.api.ExternalPasswordAuthModule
import jetbrains.jetpass.dao.dnq.api.setSSLKeyStoreIfNotEmpty
import jetbrains.jetpass.userManagement.persistence.dnq.module.XdExternalPasswordAuthModule
import kotlinx.dnq.util.isDefined

abstract class ExternalPasswordAuthModuleProvider<I : ExternalPasswordAuthModule, E : XdExternalPasswordAuthModule, D : UserDetails>
    : ExternalAuthModuleProvider<I, E, D>() {

    override fun updateEntity(xd: E, item: I) {
        // The parent's fields are applied first, and then the password-specific ones.
        super.updateEntity(xd, item)

        // values are written only when the property is undefined or differs
        item.isAllowedToSavePassword?.let {
            if (!xd.isDefined(XdExternalPasswordAuthModule::class.java, XdExternalPasswordAuthModule::savePassword) || xd.savePassword != it) {
                xd.savePassword = it
            }
        }
        item.changePasswordUri?.let {
            if (!xd.isDefined(XdExternalPasswordAuthModule::class.java, XdExternalPasswordAuthModule::changePasswordUri) || xd.changePasswordUri != it) {
                // An empty URI string from the client clears the stored value to null.
                xd.changePasswordUri = if (it.isEmpty()) null else it
            }
        }
        // Key store handling is delegated, passing the inherited container.
        setSSLKeyStoreIfNotEmpty(xd, XdExternalPasswordAuthModule::key, item.keyStore, container)
    }
}
