/*
 * Defines the abstract persistent base for issue work items: who did the work and who logged it, a
 * description that can use markdown, an optional type, creation and update timestamps, and a
 * required link to its issue. The annotations set which fields workflow and plugin code may read
 * or write. A new entity records its creation time and, when a user is logged in, takes that user
 * as both creator and author.
 */
package jetbrains.youtrack.timetracking.persistence

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.annotations.Access
import jetbrains.youtrack.core.annotations.ApiClass
import jetbrains.youtrack.core.annotations.ApiDoc
import jetbrains.youtrack.core.annotations.ApiMpsType
import jetbrains.youtrack.core.annotations.ApiMpsTypes
import jetbrains.youtrack.core.annotations.ApiProperty
import jetbrains.youtrack.core.annotations.ApiPropertyAccess
import jetbrains.youtrack.core.annotations.ApiScope
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.core.persistent.XdTextContainer
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.loggedInUserOrNull

import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.toXd
import kotlinx.dnq.xdBlobStringProp
import kotlinx.dnq.xdBooleanProp
import kotlinx.dnq.xdLink0_1
import kotlinx.dnq.xdLink1
import kotlinx.dnq.xdNullableLongProp
import kotlinx.dnq.xdRequiredLongProp

@ApiClass
@ApiDoc("The base class for issue work items.")
abstract class XdBaseWorkItem(entity: Entity) : XdEntity(entity), XdTextContainer {

  /**
   * The entity type is named BaseWorkItem. It is abstract, so only subclasses are instantiated.
   */
  companion object : XdNaturalEntityType<XdBaseWorkItem>("BaseWorkItem", LegacyStoreContainer) {
    const val ASSOCIATION_ID = "TIME_TRACKING"
  }

  @ApiProperty(
    access = [
      ApiPropertyAccess(ApiScope.WORKFLOW, access = Access.R),
      ApiPropertyAccess(ApiScope.PLUGIN, access = Access.R)
    ]
  )
  @ApiDoc("The user to whom the work is attributed in the work item.")
  var author by xdLink1(XdUser)

  @ApiProperty(
    access = [
      ApiPropertyAccess(ApiScope.WORKFLOW, access = Access.R),
      ApiPropertyAccess(ApiScope.PLUGIN, access = Access.RW)
    ]
  )
  @ApiDoc("The user who added the work item to the issue.")
  var creator by xdLink1(XdUser)

  @ApiProperty(
    access = [
      ApiPropertyAccess(ApiScope.WORKFLOW, access = Access.RW),
      ApiPropertyAccess(ApiScope.PLUGIN, access = Access.RW)
    ]
  )
  @ApiDoc("The work item description.")
  var description by xdBlobStringProp()

  @Suppress("unused")
  override var usesMarkdown by xdBooleanProp()

  /**
   * Text container code reads and writes the description through this alias, so both names share
   * one stored value.
   */
  override var markupText: String?
    get() = description
    set(value) {
      description = value
    }

  @ApiProperty(
    access = [
      ApiPropertyAccess(ApiScope.WORKFLOW, access = Access.RW),
      ApiPropertyAccess(ApiScope.PLUGIN, access = Access.RW)
    ]
  )
  @ApiDoc("The work item type.\n Writable since 2020.2")
  var type by xdLink0_1(XdWorkItemType, onTargetDelete = OnDeletePolicy.CLEAR)

  @ApiProperty(
    access = [
      ApiPropertyAccess(ApiScope.WORKFLOW, access = Access.R),
      ApiPropertyAccess(ApiScope.PLUGIN, access = Access.R)
    ]
  )
  @ApiMpsType(ApiMpsTypes.INSTANT)
  @ApiDoc("The date when the work item was created.")
  var created by xdRequiredLongProp()

  @ApiProperty(
    access = [
      ApiPropertyAccess(ApiScope.WORKFLOW, access = Access.R),
      ApiPropertyAccess(ApiScope.PLUGIN, access = Access.R)
    ]
  )
  @ApiMpsType(ApiMpsTypes.INSTANT)
  @ApiDoc("The date when the work item was last updated.")
  var updated by xdNullableLongProp()

  /**
   * The ASSOCIATION_ID name is used for both ends of the link. Deleting the issue deletes its work
   * items, while deleting a work item only clears its side of the link.
   */
  var issue: XdIssue by xdLink1(
    XdBaseWorkItemIssueClosure2,
    dbPropertyName = ASSOCIATION_ID,
    dbOppositePropertyName = ASSOCIATION_ID,
    onDelete = OnDeletePolicy.CLEAR,
    onTargetDelete = OnDeletePolicy.CASCADE
  )

  /**
   * The timestamp is in epoch milliseconds. When no user is logged in, creator and author are left
   * unset here.
   */
  override fun constructor() {
    created = System.currentTimeMillis()
    loggedInUserOrNull?.toXd<XdUser>()?.let {
      creator = it
      author = it
    }
  }

}
