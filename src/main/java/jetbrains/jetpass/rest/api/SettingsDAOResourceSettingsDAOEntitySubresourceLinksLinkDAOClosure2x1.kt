/*
 * Exposes a license settings object's auto-join user groups as a linked REST subresource: children
 * are read from the settings' group collection and keyed by group id, while adds and removes are
 * delegated to the owning resource's settings DAO.
 */
package jetbrains.jetpass.rest.api

import javax.servlet.http.HttpServletRequest

import jetbrains.jetpass.api.authority.UserGroup
import jetbrains.jetpass.api.settings.LicenseSettings
import jetbrains.jetpass.rest.api.resource.LinkDAO
import jetbrains.jetpass.rest.api.resource.get
import jetbrains.jetpass.rest.dto.UserGroupJSON

class SettingsDAOResourceSettingsDAOEntitySubresourceLinksLinkDAOClosure2x1 internal constructor(
        private val resource: SettingsDAOResource
) : LinkDAO<LicenseSettings, UserGroup, UserGroupJSON>() {
    override fun LicenseSettings.getChildren(request: HttpServletRequest) = this.autoJoinGroups
    override val UserGroup.childKey get() = id
    override fun LicenseSettings.addChild(child: UserGroup, request: HttpServletRequest) = resource.dao.addAutoJoinGroup(this, child)
    /**
     * Unlike adding, removal also forwards the request's KEEP_USERS value, read through the
     * imported `get` extension, to the DAO.
     */
    override fun LicenseSettings.removeChild(child: UserGroup, request: HttpServletRequest) {
        resource.dao.removeAutoJoinGroup(this, child, request[KEEP_USERS])
    }
}
