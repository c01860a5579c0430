/*
 * Persistent record of an analysis event with a type, a data string, a creation time in epoch
 * milliseconds and an optional user; the companion's new fills all of them in one call.
 */
package jetbrains.youtrack.maintenance.statisics

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.xdLoggedInUserOrNull
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.xdLink0_1
import kotlinx.dnq.xdRequiredLongProp
import kotlinx.dnq.xdRequiredStringProp

class XdAnalysisItem(entity: Entity) : XdEntity(entity) {

    var timestamp by xdRequiredLongProp()

    var type by xdRequiredStringProp()

    /**
     * When the linked user is deleted, this link is cleared instead of the item being removed, so
     * items outlive their users.
     */
    var user: XdUser? by xdLink0_1(XdUser, onTargetDelete = OnDeletePolicy.CLEAR)

    var data by xdRequiredStringProp()

    companion object : XdNaturalEntityType<XdAnalysisItem>("DataAnalysisItem", LegacyStoreContainer) {
        fun new(
            type: String,
            data: String,
            init: XdAnalysisItem.() -> Unit = {}
        ): XdAnalysisItem {
            val item = new()
            item.type = type
            item.data = data
            item.user = xdLoggedInUserOrNull
            item.timestamp = System.currentTimeMillis()

            // Runs last, so the caller's init can override any defaulted field, such as user or
            // timestamp.
            item.init()

            return item
        }
    }
}
