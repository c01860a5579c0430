package jetbrains.jetpass.dao.dnq.api.authority.profile

import jetbrains.jetpass.api.authority.profile.URLAvatar
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.jetpass.userManagement.persistence.dnq.XdAvatar

class JetPassURLAvatar(avatar: XdAvatar, container: JetPassDAOContainer) :
    JetPassBaseAvatar<XdAvatar>(avatar, container), URLAvatar {

    /**
     * Both arguments to getAvatarURL are passed as null.
     */
    override fun getAvatarUrl(): String? = legacyTransactional { avatar.getAvatarURL(null, null) }

    override fun toString(): String {
        // Skips the first 20 characters of the URL; a URL shorter than 20 characters gives
        // an empty string.
        return "urlAvatar[${avatarUrl?.drop(20)}]"
    }
}
