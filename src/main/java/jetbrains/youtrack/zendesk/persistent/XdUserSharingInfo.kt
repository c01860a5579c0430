/*
 * Persists per-user sharing data scoped to an agreement, building on HelpdeskSupport. The
 * companion's findOrNew returns the record that matches both a user and an agreement, or creates
 * one with a generated UUID when none exists. Deleting the linked user or agreement cascades to
 * this record, and the sender URL is read from the agreement.
 */
package jetbrains.youtrack.zendesk.persistent

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.core.persistent.user.XdUser
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.query.filter
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.xdLink1
import kotlinx.dnq.xdStringProp

class XdUserSharingInfo(entity: Entity) : HelpdeskSupport(entity) {
  companion object : XdNaturalEntityType<XdUserSharingInfo>("UserSharingInfo", LegacyStoreContainer) {
    /**
     * Lookup is by user and agreement, so an existing record is returned only when both match
     * the given ones.
     */
    fun findOrNew(user: XdUser, agreement: XdAgreement): XdUserSharingInfo {
      // If more than one record matches both links, firstOrNull returns just one of them, so
      // callers get a single record.
      return XdUserSharingInfo.filter { it.user eq user }.filter { it.agreement eq agreement }.firstOrNull() ?: XdUserSharingInfo.new {
        this.user = user
        this.agreement = agreement
        generateAndSetUUID()
      }
    }
  }

  override var uuid by xdStringProp(false)

  var user by xdLink1(XdUser, onTargetDelete = OnDeletePolicy.CASCADE)

  var agreement by xdLink1(XdAgreement, onTargetDelete = OnDeletePolicy.CASCADE)

  /**
   * Evaluated on every access, so it follows the agreement's current sender URL.
   */
  override val senderUrl: String
    get() {
      return agreement.senderUrl
    }
}
