/*
 * Stores a GitHub account's login, full name and URL avatar as user details. The factory runs the
 * base init, then assigns fields, then creates the avatar. Before each flush, the avatar's owner
 * is reset to the details' user.
 */
package jetbrains.jetpass.auth.module.github.dnq.xd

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

class XdGithubUserDetails(entity: Entity) : XdBaseUserDetails(entity) {

    companion object : XdUUIDObjectNaturalEntityType<XdGithubUserDetails>("GithubUserDetails") {
        fun new(
            login: String?,
            email: EmailContact?,
            fullName: String?,
            avatar: String?,
            module: XdGithubAuthModule?
        ): XdGithubUserDetails = new {
            init(module, email, true)
            // A null login leaves the required login property unassigned.
            login?.let { this.login = it }
            this.fullName = fullName

            avatar?.let { createOrUpdateAvatar(it) }
        }
    }

    var login by xdRequiredStringProp(trimmed = true)
    var fullName by xdStringProp(trimmed = true)

    /**
     * Deleting these details deletes the avatar, while deleting the avatar only clears this link.
     */
    var urlAvatar by xdLink0_1(XdURLAvatar, onDelete = OnDeletePolicy.CASCADE, onTargetDelete = OnDeletePolicy.CLEAR)

    override fun beforeFlush() {
        super.beforeFlush()

        // keep the avatar owned by the same user as these details
        urlAvatar?.apply { user = this@XdGithubUserDetails.user }
    }

    override val avatar: XdURLAvatar?
        get() = urlAvatar

    fun createOrUpdateAvatar(avatarURL: String) {
        if (urlAvatar != null) {
            // An existing avatar is updated in place instead of being replaced by a new entity.
            urlAvatar?.url = avatarURL
        } else {
            // The user is read only when already defined, so an avatar created earlier starts with
            // a null owner that beforeFlush later fills in.
            val userRef = if (isDefined(XdGithubUserDetails::user)) user else null

            urlAvatar = XdURLAvatar.new(userRef, avatarURL)
        }
    }
}
