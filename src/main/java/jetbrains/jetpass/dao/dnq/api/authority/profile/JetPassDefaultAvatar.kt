/*
 * Builds default avatar URLs through UrlDAO: the picture comes from the user's visible name, and
 * the link from the user's uuid with no etag.
 */
package jetbrains.jetpass.dao.dnq.api.authority.profile

import jetbrains.jetpass.api.authority.profile.DefaultAvatar
import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.jetpass.service.api.UrlDAO
import jetbrains.jetpass.spring.bean
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUser

private val urlDAO : UrlDAO by bean()

class JetPassDefaultAvatar(val xdUser: XdBaseUser) : DefaultAvatar {

    override fun getPictureUrl() = legacyTransactional {
        urlDAO.getDefaultAvatar(xdUser.visibleName, null, null).toASCIIString()
    }

    override fun getUrl(): String {
        return legacyTransactional {
            urlDAO.getUserAvatarLink(xdUser.uuid, null, null, null)
        }
    }

    // Equality depends only on the wrapped user.
    override fun equals(other: Any?): Boolean {
        return other is JetPassDefaultAvatar
                && this.xdUser == other.xdUser
    }

    // Every instance returns the same hash, which stays consistent with an equals that compares
    // only xdUser.
    override fun hashCode(): Int {
        return DefaultAvatar::class.java.hashCode()
    }
}
