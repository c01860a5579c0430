/*
 * Stores user details obtained through an OAuth2 module as an entity, built by the companion's new
 * from a login, an optional e-mail contact, a name and an avatar URL. The avatar is a linked URL
 * avatar entity that is created on first use and updated in place afterwards. Before each flush,
 * the avatar's user is set to this entity's user.
 */
package jetbrains.jetpass.auth.module.oauth2.dnq.persistence

import jetbrains.exodus.entitystore.Entity
import jetbrains.jetpass.api.authority.profile.EmailContact
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUserDetails
import jetbrains.jetpass.userManagement.persistence.dnq.XdURLAvatar
import jetbrains.jetpass.userManagement.persistence.dnq.XdUUIDObjectNaturalEntityType
import kotlinx.dnq.xdLink0_1
import kotlinx.dnq.xdRequiredStringProp
import kotlinx.dnq.xdStringProp
import kotlinx.dnq.link.OnDeletePolicy

class XdOAuth2UserDetails(entity: Entity):XdBaseUserDetails(entity) {
    companion object: XdUUIDObjectNaturalEntityType<XdOAuth2UserDetails>("OAuth2UserDetails") {
        /**
         * returns a new [XdOAuth2UserDetails] entity with the given values
         * assumes that the e-mail is verified if [emailContact] or [EmailContact.isVerified] is null
         * */
        fun new(
            login: String,
            emailContact: EmailContact?
            , fullName: String?,
            avatar: String?,
            module: XdOAuth2AuthModule
        ) =
            new {
                init(module, emailContact, emailContact?.isVerified ?: true)

                identifier = login
                if (fullName != null)
                    this.fullName = fullName


                // An empty avatar string is treated like null, so no avatar entity is created for
                // it.
                if (avatar != null) {
                    if (avatar.isNotEmpty())
                        createOrUpdateAvatar(avatar)
                }
            }

    }

    var identifier: String by xdRequiredStringProp(false, true)
    var fullName: String? by xdStringProp(true)
    /**
     * Deleting the avatar only clears this link, while deleting these details also deletes the
     * avatar.
     */
    var urlAvatar: XdURLAvatar? by xdLink0_1(
        XdURLAvatar, null, onTargetDelete = OnDeletePolicy.CLEAR, onSourceDelete = OnDeletePolicy.CASCADE
    )

    override val avatar: XdURLAvatar?
        get() = urlAvatar


    /**
     * Reuses any existing avatar entity, so repeated calls change its URL instead of creating more
     * avatars.
     */
    fun createOrUpdateAvatar(avatarUrl: String) {
        if (urlAvatar != null)
            urlAvatar?.apply {
                url = avatarUrl
            }
        else
            urlAvatar = XdURLAvatar.new {
                url = avatarUrl
            }
    }

    /**
     * Keeps the avatar's user in step with the user inherited from the base details, including for
     * an avatar added in this transaction.
     */
    override fun beforeFlush() {
        urlAvatar?.user = user
    }
}
