/*
 * Records, for each user and report pair, whether the user has pinned that report. isPinned reads
 * the flag and setPinned creates or updates it. Both methods find the record by the same
 * user-and-report filter, and the composite index is declared on those same two fields.
 */
package jetbrains.youtrack.reports.impl

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.core.persistent.user.XdUser
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.creator.findOrNew
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.query.filter
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.xdBooleanProp
import kotlinx.dnq.xdLink1
import kotlin.reflect.KProperty1

class XdReportPin(entity: Entity) : XdEntity(entity) {

    companion object : XdNaturalEntityType<XdReportPin>("ReportPin", LegacyStoreContainer) {

        /**
         * Only the first record matching both user and report is consulted. A stored flag, even
         * false, takes precedence over ownership.
         */
        fun isPinned(report: XdReport<*>, user: XdUser): Boolean {
            val reportPin = XdReportPin.filter { (it.user eq user) and (it.report eq report) }.firstOrNull()
            // Without a pin record the owner sees the report as pinned
            return reportPin?.pinned ?: (report.owner == user)
        }

        /**
         * findOrNew reuses the matching record or creates one with both links filled. So an owner
         * who unpins gets an explicit false that overrides the owner default.
         */
        fun setPinned(report: XdReport<*>, user: XdUser, pinned: Boolean) {
            val reportPin = XdReportPin.findOrNew(XdReportPin.filter { (it.user eq user) and (it.report eq report) }) {
                this.user = user
                this.report = report
            }
            reportPin.pinned = pinned
        }

        override val compositeIndices: List<List<KProperty1<XdReportPin, *>>>
            get() = listOf(listOf(
                    XdReportPin::user, XdReportPin::report
            ))

    }

    var pinned by xdBooleanProp()

    /**
     * With CASCADE, deleting the user or the report deletes the pin record too.
     */
    var user by xdLink1(XdUser, onTargetDelete = OnDeletePolicy.CASCADE)
    var report by xdLink1(XdReport, onTargetDelete = OnDeletePolicy.CASCADE)
}
