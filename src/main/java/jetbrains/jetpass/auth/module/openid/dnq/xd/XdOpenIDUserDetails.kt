/*
 * Persists the profile received from an OpenID login. The factory links it to its auth module,
 * copies the identifier, name and email, and wraps the avatar URL in an owned avatar entity that
 * the inherited `avatar` reads.
 */
package jetbrains.jetpass.auth.module.openid.dnq.xd

import jetbrains.exodus.entitystore.Entity
import jetbrains.jetpass.api.authority.profile.EmailContact
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUserDetails
import jetbrains.jetpass.userManagement.persistence.dnq.XdURLAvatar
import jetbrains.jetpass.userManagement.persistence.dnq.XdUUIDObjectNaturalEntityType

import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.xdLink0_1
import kotlinx.dnq.xdRequiredStringProp
import kotlinx.dnq.xdStringProp

class XdOpenIDUserDetails(entity: Entity) : XdBaseUserDetails(entity) {

    companion object : XdUUIDObjectNaturalEntityType<XdOpenIDUserDetails>("OpenIDUserDetails") {

        fun new(
            identifier: String?,
            email: EmailContact?,
            fullName: String?,
            avatar: String?,
            authModule: XdOpenIDAuthModule?
        ) = super.new {
            init(
                authModule,
                emailContact = email,
                verified = email?.isVerified ?: true
            )

            // A null identifier leaves the required property as it was.
            if (identifier != null) {
                this.identifier = identifier
            }

            // The full name is assigned even when it is null.
            this.fullName = fullName

            if (avatar != null) {
                // Each call creates a new avatar entity, which is deleted together with these
                // details.
                this.urlAvatar = XdURLAvatar.new { url = avatar }
            }
        }
    }

    var identifier : String by xdRequiredStringProp(false, true)

    var fullName : String? by xdStringProp(true)

    var urlAvatar : XdURLAvatar? by xdLink0_1(XdURLAvatar, null, OnDeletePolicy.CASCADE, OnDeletePolicy.CLEAR)

    override val avatar: XdURLAvatar?
        get() = urlAvatar
}
