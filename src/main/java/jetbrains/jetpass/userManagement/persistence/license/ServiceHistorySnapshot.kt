package jetbrains.jetpass.userManagement.persistence.license

import jetbrains.exodus.entitystore.Entity
import jetbrains.jetpass.userManagement.persistence.dnq.XdService
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.query
import kotlinx.dnq.query.toList
import kotlinx.dnq.xdDateTimeProp
import kotlinx.dnq.xdLink1
import kotlinx.dnq.xdStringProp
import org.joda.time.DateTime

/**
 * One recorded state of a service: the version it ran, that version's release date, and the licence
 * (name and key) it was licensed with, taken at [created].
 */
class ServiceHistorySnapshot(entity: Entity) : XdEntity(entity) {
    companion object : XdNaturalEntityType<ServiceHistorySnapshot>("ServiceHistorySnapshot") {

        /** The recorded snapshots of [service], oldest first. */
        fun getHistory(service: XdService): List<ServiceHistorySnapshot> =
            query(ServiceHistorySnapshot::service eq service).toList().sortedBy { it.created?.millis ?: Long.MIN_VALUE }
    }

    var service: XdService by xdLink1(XdService, onTargetDelete = OnDeletePolicy.CASCADE)
    var version: String? by xdStringProp()
    var releaseDate: DateTime? by xdDateTimeProp()
    var licenseName: String? by xdStringProp()
    var licenseKey: String? by xdStringProp()
    var created: DateTime? by xdDateTimeProp()

    /** The release date of the version, or, when none was recorded, the time the snapshot was taken. */
    val releaseDateWithFallback: DateTime?
        get() = releaseDate ?: created
}
