/*
 * Stores one user's link to one dashboard, with an optional favorite flag and an ordinal that
 * gives the dashboard's position in that user's list. Records are made either directly with new or
 * through getOrCreate, which reuses the record for an existing user and dashboard pair.
 * normalizeOrder and order both rewrite the ordinals of all of a user's records, so that
 * afterwards they run 0, 1, 2 and so on without gaps.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import jetbrains.exodus.entitystore.Entity
import kotlinx.dnq.creator.findOrNew
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.query.and
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.exclude
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.query
import kotlinx.dnq.query.queryOf
import kotlinx.dnq.query.size
import kotlinx.dnq.query.sortedBy
import kotlinx.dnq.query.toMutableList
import kotlinx.dnq.xdLink1
import kotlinx.dnq.xdNullableBooleanProp
import kotlinx.dnq.xdParent
import kotlinx.dnq.xdRequiredIntProp

class XdUserDashboard(entity: Entity) : XdUUIDObject(entity) {
    companion object : XdUUIDObjectNaturalEntityType<XdUserDashboard>("JPUserDashboard") {
        // composite index as a combination of user and reference fields
        override val compositeIndices = listOf(listOf(XdUserDashboard::user, XdUserDashboard::reference))

        /**
         * A null user or dashboard leaves that link unset.
         */
        fun new(user: XdBaseUser?, dashboard: XdDashboard?, isFavorite: Boolean, ordinal: Int): XdUserDashboard {
            return new {
                initUUID()
                if (user != null) {
                    this.user = user
                }
                if (dashboard != null) {
                    this.reference = dashboard
                }
                this.favorite = isFavorite
                this.ordinal = ordinal
            }
        }

        /**
         * If the pair already exists, the found record is returned unchanged, so isFavorite is
         * ignored. On creation the user link is set first, so the user's dashboard count already
         * includes this record; with two existing records the count is 3 and the new ordinal is 2,
         * which puts it last.
         */
        fun getOrCreate(user: XdBaseUser, dashboard: XdDashboard, isFavorite: Boolean): XdUserDashboard {
            return XdUserDashboard.findOrNew(
                XdUserDashboard.query(
                    (XdUserDashboard::user eq user) and (XdUserDashboard::reference eq dashboard)
                ),
                init = {
                    initUUID()
                    this.user = user
                    this.reference = dashboard
                    this.favorite = isFavorite
                    this.ordinal = user.dashboards.size() - 1
                }
            )
        }

        /**
         * Keeps the preserved record at its own ordinal and packs the others around it in their
         * current order. For example, others at 0, 1, 3 and preserved at 1 become a, preserved, b,
         * c, numbered 0 to 3.
         */
        fun normalizeOrder(xdUser: XdBaseUser, xdPreservedOrder: XdUserDashboard?) {
            val newDashboardOrder = xdUser.dashboards
                .exclude(xdPreservedOrder)
                .sortedBy(XdUserDashboard::ordinal)
                .toMutableList()

            if (xdPreservedOrder != null) {
                val fixedOrdinal = xdPreservedOrder.ordinal
                // The range includes size because add at index size appends.
                if (fixedOrdinal in 0..newDashboardOrder.size) {
                    newDashboardOrder.add(fixedOrdinal, xdPreservedOrder)
                } else {
                    // if the order is incorrect - consider last
                    newDashboardOrder.add(xdPreservedOrder)
                }
            }

            newDashboardOrder.forEachIndexed { index, element ->
                element.ordinal = index
            }
        }

        /**
         * Listed dashboards come first in the given order, skipping any the user has no record
         * for. The rest follow, sorted by their old ordinal.
         */
        fun order(xdUser: XdBaseUser, xdDashboards: List<XdDashboard>) {
            val orderedUserDashboards = xdDashboards.mapNotNull { xdUser.dashboards.firstOrNull(XdUserDashboard::reference eq it) }
            val otherDashboards = xdUser.dashboards.exclude(XdUserDashboard.queryOf(*orderedUserDashboards.toList().toTypedArray())).sortedBy(XdUserDashboard::ordinal).toMutableList()
            (orderedUserDashboards + otherDashboards).forEachIndexed { index, dash ->
                dash.ordinal = index
            }
        }
    }

    var reference: XdDashboard by xdParent(XdDashboard::referenceOppositeLink)
    /**
     * Deleting the user deletes this record, and deleting this record clears the link.
     */
    var user : XdBaseUser by xdLink1(XdBaseUser::dashboards, onDelete = OnDeletePolicy.CLEAR, onTargetDelete = OnDeletePolicy.CASCADE)
    var favorite : Boolean? by xdNullableBooleanProp()
    var ordinal : Int by xdRequiredIntProp()
}
