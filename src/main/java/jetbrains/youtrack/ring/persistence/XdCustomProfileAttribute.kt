/*
 * Stores a named, typed string attribute as a child entity of a user. Workflow scripts can read
 * `name` and `value` through the API annotations, while `type` is stored but not exposed that way.
 * The user's `customAttributes` collection is the other end of the parent link.
 */
package jetbrains.youtrack.ring.persistence

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.annotations.ApiClass
import jetbrains.youtrack.core.annotations.ApiJsDocIgnore
import jetbrains.youtrack.core.annotations.ApiProperty
import jetbrains.youtrack.core.annotations.ApiPropertyAccess
import jetbrains.youtrack.core.annotations.ApiScope
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.core.persistent.user.XdUser
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.xdParent
import kotlinx.dnq.xdRequiredStringProp
import kotlinx.dnq.xdStringProp

@ApiClass
@ApiJsDocIgnore
class XdCustomProfileAttribute(entity: Entity) : XdEntity(entity) {
  /**
   * Entities are stored as type "CustomProfileAttribute" in the legacy store.
   */
  companion object : XdNaturalEntityType<XdCustomProfileAttribute>("CustomProfileAttribute", LegacyStoreContainer)

  /**
   * Parent end of the link whose children side is `XdUser.customAttributes`.
   */
  var user: XdUser by xdParent(XdUser::customAttributes)
  @ApiProperty(access = [ApiPropertyAccess(scope = ApiScope.WORKFLOW)])
  var name by xdRequiredStringProp()
  /**
   * Required, like `name`, but it has no workflow `ApiProperty` annotation.
   */
  var type by xdRequiredStringProp()
  @ApiProperty(access = [ApiPropertyAccess(scope = ApiScope.WORKFLOW)])
  var value by xdStringProp()
}
