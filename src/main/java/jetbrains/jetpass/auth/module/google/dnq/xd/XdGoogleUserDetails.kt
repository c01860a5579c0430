/*
 * Persists the details a Google sign-in supplies for a user: a companion factory fills in
 * identifier, name and an avatar URL. Before each flush, the avatar is relinked to the same user
 * as these details.
 */
package jetbrains.jetpass.auth.module.google.dnq.xd

import jetbrains.exodus.entitystore.Entity
import jetbrains.jetpass.api.authority.profile.EmailContact
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUserDetails
import jetbrains.jetpass.userManagement.persistence.dnq.XdURLAvatar
import jetbrains.jetpass.userManagement.persistence.dnq.XdUUIDObjectNaturalEntityType
import kotlinx.dnq.xdLink0_1
import kotlinx.dnq.xdRequiredStringProp
import kotlinx.dnq.xdStringProp
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.util.isDefined

class XdGoogleUserDetails(entity: Entity) : XdBaseUserDetails(entity) {

    companion object : XdUUIDObjectNaturalEntityType<XdGoogleUserDetails>("GoogleUserDetails") {

        fun new(identifier: String?, email: EmailContact?, fullName: String?, avatar: String?, module: XdGoogleAuthModule?): XdGoogleUserDetails =
                XdGoogleUserDetails.new {
                    init(module, email, true)

                    // Null identifier and avatar are skipped, while fullName is written as given,
                    // null included.
                    if(identifier != null) {
                        this.identifier = identifier
                    }

                    this.fullName = fullName

                    if(avatar != null) {
                        createOrUpdateAvatar(avatar)
                    }
                }

    }

    var identifier by xdRequiredStringProp(trimmed = true)
    var fullName by xdStringProp(trimmed = true)

    /**
     * Deleting these details deletes the linked avatar too; deleting the avatar only clears this
     * link.
     */
    var urlAvatar by xdLink0_1(XdURLAvatar, onDelete = OnDeletePolicy.CASCADE, onTargetDelete = OnDeletePolicy.CLEAR)


    override fun beforeFlush() {
        super.beforeFlush()
        // Keep the avatar owned by the same user as these details
        urlAvatar?.user = user
    }

    override val avatar: XdURLAvatar? get() {
        return urlAvatar
    }

    /**
     * Reuses an existing avatar entity by changing its URL, so repeated calls never create a
     * second one.
     */
    fun createOrUpdateAvatar(avatarURL: String) {
        if (urlAvatar != null) {
            urlAvatar?.url = avatarURL
        } else {
            // Inside new() the user link may not be set yet, so it is read only if defined;
            // beforeFlush assigns the user later.
            val currentUser = if(isDefined(XdGoogleUserDetails::user)) {
                user
            } else {
                null
            }
            urlAvatar = XdURLAvatar.new(currentUser, avatarURL)
        }
    }

}
