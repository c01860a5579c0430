package jetbrains.jetpass.service.api

import java.net.URI

/**
 * Builds the addresses under which the service serves its items (group pages, avatars, icons).
 */
interface UrlDAO {
    /** The address of the group's page, relative to the service. */
    fun getServiceRelativeUserGroupUri(groupUuid: String): String?

    /** The avatar of the user; [etag] changes the address when the avatar changes. */
    fun getUserAvatarLink(userUuid: String, etag: String?, size: Int?, dpr: Double?): String

    /** The generated avatar for a user without one. */
    fun getDefaultAvatar(name: String?, size: Int?, dpr: Double?): URI

    fun getProjectIconLink(projectUuid: String, iconId: String, size: Int?, dpr: Double?): String

    fun getOrganizationIconLink(organizationUuid: String, iconId: String, size: Int?, dpr: Double?): String

    /** The avatar of whoever has the email address. */
    fun getEmailAvatar(email: String, size: Int?, dpr: Double?): URI

    /** The avatar of the user; null for an unknown user. */
    fun getInfo(userUuid: String, size: Int?, dpr: Double?): AvatarInfo?

    interface AvatarInfo {
        /** The image itself as a data: URI, or the address it is served from. */
        val uri: URI
    }
}
