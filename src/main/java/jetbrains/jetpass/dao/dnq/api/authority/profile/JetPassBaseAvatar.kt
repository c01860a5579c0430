/*
 * Wraps a stored avatar entity for the profile API. getUrl builds a per-user link through UrlDAO
 * from the user uuid and the avatar etag. getPictureUrl returns the avatar's own URL, read once
 * and then cached. toAvatar picks the subclass from the entity type.
 */
package jetbrains.jetpass.dao.dnq.api.authority.profile

import jetbrains.jetpass.api.authority.profile.Avatar
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.jetpass.service.api.UrlDAO
import jetbrains.jetpass.spring.bean
import jetbrains.jetpass.userManagement.persistence.dnq.XdAvatar
import jetbrains.jetpass.userManagement.persistence.dnq.XdDataAvatar
import jetbrains.jetpass.userManagement.persistence.dnq.XdGravatar
import jetbrains.jetpass.userManagement.persistence.dnq.XdURLAvatar

private val urlDAO : UrlDAO by bean()

abstract class JetPassBaseAvatar<A : XdAvatar>(val avatar: A, val container: JetPassDAOContainer) : Avatar {

    // Computed on first access and kept for the wrapper's lifetime, so later changes to the entity
    // do not reach getPictureUrl.
    private val avatarUrl: String? by lazy {
        legacyTransactional { avatar.getAvatarURL(null, null) }
    }

    override fun getUrl(): String {
        return legacyTransactional {
            urlDAO.getUserAvatarLink(avatar.user.uuid, avatar.etag, null, null)
        }
    }

    override fun getPictureUrl() = avatarUrl

    companion object {

        /**
         * Gravatar entities map to JetPassGRAvatar, URL and data avatars share JetPassURLAvatar,
         * and any other type throws IllegalArgumentException naming its URL and entity type.
         */
        fun toAvatar(avatar: XdAvatar, container: JetPassDAOContainer): JetPassBaseAvatar<out XdAvatar> = when (avatar) {
            is XdGravatar -> JetPassGRAvatar(avatar, container)
            is XdURLAvatar, is XdDataAvatar -> JetPassURLAvatar(avatar, container)
            else -> throw IllegalArgumentException(
                "Unknown avatar type: ${avatar.getAvatarURL(null, null)} [${avatar.entity.type}]"
            )
        }
    }
}
