package jetbrains.jetpass.dao.dnq.api

import java.net.URI
import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.jetpass.service.api.UrlDAO
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUser
import jetbrains.jetpass.userManagement.persistence.dnq.XdEmailContact
import jetbrains.jetpass.userManagement.persistence.dnq.XdRoots
import org.springframework.stereotype.Component

/**
 * The addresses of the service's images, under the REST root of its home URL (`/hub/api/rest` of this server when
 * the root service has none): user avatars (`avatar/<user>`), the generated default avatar (`avatar/default`),
 * project and organization icons (`projects/<id>/icon`, `organizations/<id>/icon`); the etag or icon id keeps a
 * changed image from being read from a cache.
 */
@Component("urlDAO")
class JetPassUrlDAO : UrlDAO {
    private fun rest(path: String): URI =
        URI.create(legacyTransactional { XdRoots.rootService.homeUrl }.orEmpty().ifEmpty { "/hub" }.trimEnd('/') + "/api/rest/" + path)

    private fun URI.sized(size: Int?, dpr: Double?) = withParam("size", size?.toString()).withParam("dpr", dpr?.toString())

    private fun URI.withParam(key: String, value: String?) = if (value == null) this else appendQueryParameter(key, value)

    override fun getServiceRelativeUserGroupUri(groupUuid: String): String = "groups/$groupUuid"

    override fun getUserAvatarLink(userUuid: String, etag: String?, size: Int?, dpr: Double?): String =
        rest("avatar/$userUuid").withParam("etag", etag).sized(size, dpr).toASCIIString()

    override fun getDefaultAvatar(name: String?, size: Int?, dpr: Double?): URI =
        rest("avatar/default").withParam("username", name).sized(size, dpr)

    override fun getProjectIconLink(projectUuid: String, iconId: String, size: Int?, dpr: Double?): String =
        rest("projects/$projectUuid/icon").withParam("etag", iconId).sized(size, dpr).toASCIIString()

    override fun getOrganizationIconLink(organizationUuid: String, iconId: String, size: Int?, dpr: Double?): String =
        rest("organizations/$organizationUuid/icon").withParam("etag", iconId).sized(size, dpr).toASCIIString()

    /** The avatar of the user with that verified address, else the default avatar of the address's name. */
    override fun getEmailAvatar(email: String, size: Int?, dpr: Double?): URI = legacyTransactional {
        XdEmailContact.findEmailContacts(email).firstOrNull { it.verified }?.let { getInfo(it.user.uuid, size, dpr)?.uri }
            ?: getDefaultAvatar(email.substringBefore('@'), size, dpr)
    }

    /** The user's own avatar at that size (a data: URI for an uploaded one), else the default avatar of their name. */
    override fun getInfo(userUuid: String, size: Int?, dpr: Double?): UrlDAO.AvatarInfo? = legacyTransactional {
        val xdUser = XdBaseUser.resolve(userUuid) ?: return@legacyTransactional null
        val uri = xdUser.profile?.avatar?.getAvatarURL(size, dpr)?.let { URI.create(it) }
            ?: getDefaultAvatar(xdUser.visibleName, size, dpr)
        object : UrlDAO.AvatarInfo {
            override val uri = uri
        }
    }
}
