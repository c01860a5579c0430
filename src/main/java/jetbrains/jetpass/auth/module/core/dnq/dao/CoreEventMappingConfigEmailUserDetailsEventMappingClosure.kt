/*
 * Registers on a type descriptor builder which client getter each stored email user details
 * property pairs with; the object is itself the function that takes that builder.
 */
package jetbrains.jetpass.auth.module.core.dnq.dao

import jetbrains.jetpass.auth.module.core.rest.client.api.EmailUserDetails
import jetbrains.jetpass.userManagement.persistence.dnq.XdEmailUserDetails
import jetbrains.jetpass.userManagement.persistence.event.mapping.TypeDescriptorBuilder
import jetbrains.jetpass.userManagement.persistence.event.mapping.mapUserDetails

// Describes how email user details are mapped for events; the password is mapped as a secret.
internal object CoreEventMappingConfigEmailUserDetailsEventMappingClosure :
    (TypeDescriptorBuilder<XdEmailUserDetails, out EmailUserDetails>) -> Unit {
    override fun invoke(builder: TypeDescriptorBuilder<XdEmailUserDetails, out EmailUserDetails>) {
        with(builder) {
            // Adds the shared user-details mappings from the imported extension before the
            // email-specific ones.
            mapUserDetails()

            // Null stands in place of a client getter, so the confirmation token has no
            // counterpart on EmailUserDetails.
            map(XdEmailUserDetails::confirmationToken, null)
            mapSecret(XdEmailUserDetails::password, EmailUserDetails::getPassword)

            // The stored md5, salt and bcrypt values likewise get null instead of a getter.
            map(XdEmailUserDetails::md5, null)
            map(XdEmailUserDetails::salt, null)
            map(XdEmailUserDetails::bcrypt, null)
        }
    }
}
