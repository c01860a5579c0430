/*
 * Stores SAML user details as an entity extending the base user details with a name ID, login and
 * full name, created through the companion's new.
 */
package jetbrains.jetpass.auth.module.saml.dnq.persistence

import jetbrains.exodus.entitystore.Entity
import jetbrains.jetpass.api.authority.profile.EmailContact
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUserDetails
import jetbrains.jetpass.userManagement.persistence.dnq.XdUUIDObjectNaturalEntityType
import kotlinx.dnq.xdRequiredStringProp
import kotlinx.dnq.xdStringProp

class XdSamlUserDetails(entity: Entity) : XdBaseUserDetails(entity) {

    companion object : XdUUIDObjectNaturalEntityType<XdSamlUserDetails>() {
        fun new(email: EmailContact?, nameId: String?, fullName: String?, authModule: XdSamlAuthModule?) =
            new {
                // A null email counts as unverified, so init receives false.
                init(authModule, email, email?.isVerified ?: false)
                if (nameId != null) {
                    this.nameId = nameId
                }
                this.fullName = fullName
            }
    }


    var nameId: String by xdRequiredStringProp()

    var login: String? by xdStringProp()

    /**
     * trimmed = true strips surrounding whitespace from stored values.
     */
    var fullName: String? by xdStringProp(trimmed = true)

}
