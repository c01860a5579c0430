/*
 * Builds the AutoJoinGroup link list for the settings entity subresource. The subresource is the
 * receiver of with, which lets the anonymous object extend its inner LinkDAOSubresource type.
 * Group linking is delegated to a closure that holds the resource, and the metadata is extended
 * for deletes.
 */
package jetbrains.jetpass.rest.api

import jetbrains.jetpass.api.authority.UserGroup
import jetbrains.jetpass.api.settings.LicenseSettings
import jetbrains.jetpass.api.settings.Settings
import jetbrains.jetpass.dao.api.settings.SettingsDAO
import jetbrains.jetpass.rest.api.metadata.LinkSubresourceMetaData
import jetbrains.jetpass.rest.api.resource.DAOResource
import jetbrains.jetpass.rest.api.resource.SubtypeLinkDAO
import jetbrains.jetpass.rest.api.resource.addQueryParam
import jetbrains.jetpass.rest.dto.SettingsJSON
import jetbrains.jetpass.rest.dto.UserGroupJSON

// Link subresource 'AutoJoinGroup' of license settings
// Adds query param 'keepUsers' to the delete method
fun SettingsDAOResourceSettingsDAOEntitySubresourceLinksClosure2(resource: SettingsDAOResource, subresource: SettingsDAOResource.SettingsDAOEntitySubresource) = with(subresource) {
    object : DAOResource<Settings, SettingsJSON, SettingsDAO>.DAOEntitySubresource.LinkDAOSubresource<UserGroup, UserGroupJSON>("AutoJoinGroup") {
  /**
   * Restricts the group link to the LicenseSettings subtype; adding, removing and finding groups
   * are handled by the closure built from the resource.
   */
  override val linkDAO: SubtypeLinkDAO<Settings, LicenseSettings, UserGroup, UserGroupJSON> =
    SubtypeLinkDAO(LicenseSettings::class, SettingsDAOResourceSettingsDAOEntitySubresourceLinksLinkDAOClosure2x1(resource))

  override fun getMetaData(): LinkSubresourceMetaData {
    // Starts from the inherited link metadata and changes that same object in place, so the
    // returned metadata lists KEEP_USERS as a parameter of the delete method.
    val ret0 = super.getMetaData()
    ret0.deleteMethod.addQueryParam(KEEP_USERS)
    return ret0
  }
}}
