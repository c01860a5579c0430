/*
 * Converts a Permission into the PermissionJSON sent to Hub. It copies the name, description, key
 * and global flag as they are, and maps the operation and persistent class onto Hub aliases
 * through the two private helpers. Implied permissions are not expanded: each one is sent only as
 * a reference carrying its Hub UUID.
 */
package jetbrains.youtrack.ring.export.dto

import jetbrains.jetpass.rest.dto.PermissionJSON
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.ring.hubUuidNotNull

class PermissionHubDtoBuilder : HubDtoBuilder<Permission, PermissionJSON> {

  override fun build(entity: Permission): PermissionJSON {
    return PermissionJSON().also { permissionDto ->
      permissionDto.setName(entity.visibleName)
      permissionDto.description = entity.description
      permissionDto.key = entity.key
      permissionDto.operation = getHubOperationAlias(entity)
      permissionDto.entityType = getHubEntityTypeAlias(entity)
      permissionDto.isGlobal = entity.isGlobal
      // Each implied permission becomes a bare PermissionJSON with only its id set, taken through
      // hubUuidNotNull, so the receiving side sees references rather than full nested permissions.
      permissionDto.impliedPermissions = entity.impliedPermissions.map { implied ->
        PermissionJSON().also { it.id = implied.hubUuidNotNull }
      }
    }

  }

  /**
   * Folds the finer-grained operations onto the basic CREATE, READ, UPDATE or DELETE. For example,
   * PRIVATE_UPDATE and UPDATE_WATCHES both become UPDATE, and VIEW_VOTERS becomes READ. Any
   * operation not listed passes through unchanged, and the chosen value is then turned into a
   * string.
   */
  private fun getHubOperationAlias(permission: Permission): String {
    return when (val operation = permission.operation) {
      Operation.CREATE_NOT_OWN -> Operation.CREATE
      Operation.READ_NOT_OWN -> Operation.READ
      Operation.PRIVATE_READ -> Operation.READ
      Operation.PRIVATE_UPDATE -> Operation.UPDATE
      Operation.UPDATE_WATCHES -> Operation.UPDATE
      Operation.VIEW_VOTERS -> Operation.READ
      Operation.VIEW_WATCHERS -> Operation.READ
      Operation.UPDATE_NOT_OWN -> Operation.UPDATE
      Operation.DELETE_NOT_OWN -> Operation.DELETE
      Operation.READ_HIDDEN -> Operation.READ
      Operation.UPDATE_SILENTLY -> Operation.UPDATE
      else -> operation
    }.toString()
  }

  /**
   * Picks a localized display name for the known persistent class names. Visibility uses the same
   * Issue message as Issue, so both show the same entity type. Any other class name is returned as
   * the raw persistent class string.
   */
  private fun getHubEntityTypeAlias(permission: Permission): String {
    return when (permission.persistentClass) {
      "IssueWorkItem" -> localizer.localizedMsg("PermissionHubDtoBuilder.Issue_work_item")
      "Report" -> localizer.localizedMsg("PermissionHubDtoBuilder.Report")
      "ArticleComment" -> localizer.localizedMsg("PermissionHubDtoBuilder.Article_comment")
      "Visibility" -> localizer.localizedMsg("PermissionHubDtoBuilder.Issue")
      "Issue" -> localizer.localizedMsg("PermissionHubDtoBuilder.Issue")
      "IssueComment" -> localizer.localizedMsg("PermissionHubDtoBuilder.Issue_comment")
      "Article" -> localizer.localizedMsg("PermissionHubDtoBuilder.Article")
      "IssueAttachment" -> localizer.localizedMsg("PermissionHubDtoBuilder.Issue_attachment")
      "WatchFolder" -> localizer.localizedMsg("PermissionHubDtoBuilder.Watch_folder")
      else -> permission.persistentClass
    }
  }
}
