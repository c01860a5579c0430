/*
 * Persisted license settings of a service, storing the license name and key, its licensed users
 * and the groups users auto-join. Seat counts and coverage checks read the parsed license from a
 * shared Spring-provided cache. A host-service or unlimited license covers every user. Deleting
 * the host service's license is refused, and reset always throws.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import jetbrains.exodus.database.exceptions.CantRemoveEntityException
import jetbrains.exodus.entitystore.Entity
import jetbrains.jetpass.spring.SpringUtils
import jetbrains.jetpass.userManagement.persistence.license.HubLicenseCache
import jetbrains.jetpass.userManagement.persistence.license.getTotalUserCount
import jetbrains.jetpass.userManagement.persistence.license.isUnlimited
import jetbrains.ring.license.reader.LicenseReadException
import kotlinx.dnq.xdBlobStringProp
import kotlinx.dnq.xdLink0_N
import kotlinx.dnq.xdLink0_N_opposite_multi
import kotlinx.dnq.xdLink1_opposite_single
import kotlinx.dnq.xdStringProp
import kotlinx.dnq.link.OnDeletePolicy.CASCADE
import kotlinx.dnq.link.OnDeletePolicy.CLEAR
import kotlinx.dnq.link.OnDeletePolicy.FAIL
import kotlinx.dnq.query.XdMutableQuery
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.contains
import kotlinx.dnq.query.ne
import kotlinx.dnq.query.query
import kotlinx.dnq.query.size
import mu.NamedKLogging

class XdLicenseSettings(entity: Entity) : XdSettings(entity, TYPE) {

    companion object : XdUUIDObjectNaturalEntityType<XdLicenseSettings>("ApplicationLicenseSettings") {
        const val TYPE = "license"

        fun new(): XdLicenseSettings = new { initUUID() }
    }

    var licenseName: String? by xdStringProp()
    var licenseKey: String? by xdBlobStringProp()

    /**
     * Deleting the linked service cascades to these settings.
     */
    var service: XdService by xdLink1_opposite_single(XdService::license, onDelete = CLEAR, onTargetDelete = CASCADE)
    /**
     * Deleting these settings fails while users are still linked, and deleting a user just drops
     * it from this link.
     */
    val users: XdMutableQuery<XdBaseUser> by xdLink0_N_opposite_multi(XdBaseUser::licenses, onDelete = FAIL, onTargetDelete = CLEAR)

    val autoJoinGroups: XdMutableQuery<XdBaseUserGroup> by xdLink0_N(XdBaseUserGroup, onTargetDelete = CLEAR)

    /** Count of licensed users that are not banned */
    val usedLicenses: Int
        get() {
            // Banned users are excluded, and the count runs over licensedUsers, so a host or
            // unlimited license counts all users.
            return licensedUsers
                .query(XdBaseUser::banned ne true)
                .size()
        }

    /** Count of licenses available for service */
    val availableLicenses: Int
        get() {
            val license = licenseCache.getLicense(this)
            return if (license.isUnlimited()) {
                // An unlimited license reports the largest Int, so there is always room.
                Int.MAX_VALUE
            } else {
                // For example, 10 seats with 7 used leaves 3, and the result goes negative if used
                // exceeds total.
                license.getTotalUserCount() - usedLicenses
            }
        }

    /** Users registered with this license */
    val licensedUsers: XdQuery<XdBaseUser>
        get() {
            // For the host service or an unlimited license, the explicit users link is ignored.
            if (XdRoots.rootService.hostService == service || isUnlimited) {
                return XdBaseUser.all()
            }

            return users
        }

    val isUnlimited: Boolean
        get() = licenseCache.getLicense(this).isUnlimited()

    /** Whether this license covers [user] */
    fun isLicensedFor(user: XdBaseUser): Boolean {
        if (XdRoots.rootService.hostService == service) {
            return true
        }

        // Without a name or key, every user counts as covered and the license is never read.
        if (licenseName.isNullOrEmpty() || licenseKey.isNullOrEmpty()) {
            return true
        }

        return try {
            if (isUnlimited) true
            else user in users
        } catch (e: LicenseReadException) {
            NamedKLogging(this::class.java.name).logger.warn("Failed to read license for service: ${service.name}", e)
            // When the license can't be read, only the root service keeps coverage.
            service is XdRootService
        }
    }

    override fun destructor() {
        val hostService = XdRoots.rootService.hostService
        // the host service license must not be removed
        if (hostService.license?.isRemoved == true) {
            throw CantRemoveEntityException(entity, "Can't remove license of the host service", licenseName ?: uuid, emptyList())
        }

        // A null host license also passes the check.
        super.destructor()
    }

    override fun reset() {
        throw UnsupportedOperationException("License cannot be reset")
    }
}

/**
 * One cache instance serves every settings object in this file.
 */
private val licenseCache: HubLicenseCache by SpringUtils.bean()
