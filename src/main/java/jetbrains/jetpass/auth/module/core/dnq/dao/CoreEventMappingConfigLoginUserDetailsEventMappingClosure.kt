/*
 * Registers on a type descriptor builder which client getter each stored login user details
 * property pairs with; the object is itself the function that takes that builder.
 */
package jetbrains.jetpass.auth.module.core.dnq.dao

import jetbrains.jetpass.auth.module.core.rest.client.api.LoginUserDetails
import jetbrains.jetpass.userManagement.persistence.dnq.XdLoginUserDetails
import jetbrains.jetpass.userManagement.persistence.event.mapping.TypeDescriptorBuilder
import jetbrains.jetpass.userManagement.persistence.event.mapping.mapUserDetails

// Describes how login user details are mapped for events; the password is mapped as a secret.
internal object CoreEventMappingConfigLoginUserDetailsEventMappingClosure :
    (TypeDescriptorBuilder<XdLoginUserDetails, out LoginUserDetails>) -> Unit {
    override fun invoke(builder: TypeDescriptorBuilder<XdLoginUserDetails, out LoginUserDetails>) {
        with(builder) {
            mapUserDetails()

            // Unlike the hash fields below, this flag is paired with a real client getter,
            // isPasswordChangeRequired.
            map(XdLoginUserDetails::passwordChangeRequired, LoginUserDetails::isPasswordChangeRequired)
            mapSecret(XdLoginUserDetails::password, LoginUserDetails::getPassword)

            // The stored md5, salt and bcrypt values get null in place of a client getter, so
            // LoginUserDetails supplies no value for them.
            map(XdLoginUserDetails::md5, null)
            map(XdLoginUserDetails::salt, null)
            map(XdLoginUserDetails::bcrypt, null)
        }
    }
}
