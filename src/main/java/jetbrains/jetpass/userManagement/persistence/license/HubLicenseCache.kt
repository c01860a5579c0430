/*
 * Keeps parsed License objects in a concurrent map keyed by license settings uuid, and runs
 * validity, uniqueness and constraint checks for the host license and for service licenses.
 * getLicense parses a key only when its uuid has no cached entry. An entry stays until clearCache
 * removes it, so callers that change a key must clear its uuid first. checkLicense(settings),
 * applyConstraints and checkUniqueness always parse the stored keys again instead of using the
 * cache. Each check first compares the settings' service with the root service's hostService, and
 * that choice sends the license to either the host checker or a ServiceLicenseChecker.
 */
package jetbrains.jetpass.userManagement.persistence.license

import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap

import jetbrains.jetpass.userManagement.persistence.dnq.XdLicenseSettings
import jetbrains.jetpass.userManagement.persistence.dnq.XdRoots
import jetbrains.jetpass.userManagement.persistence.dnq.XdService
import jetbrains.ring.license.InvalidLicenseException
import jetbrains.ring.license.License
import jetbrains.ring.license.LicenseType
import jetbrains.ring.license.reader.EmptyLicenseKeyException
import jetbrains.ring.license.reader.LicenseReader

import kotlinx.dnq.query.and
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.ne
import kotlinx.dnq.query.query

open class HubLicenseCache(val hubApplicationDescriptor: HubApplicationDescriptor) {
    /**
     * Entries are never replaced, only removed, so a changed key for the same uuid keeps returning
     * the old License until clearCache(uuid) runs.
     */
    private val licenses = ConcurrentHashMap<String, License>()
    private val licenseReader = LicenseReader()

    /**
     * A new checker is built on each call, but the License comes from the cache. The `!!` throws a
     * NullPointerException when the hub settings have no key.
     */
    open fun getHostLicenseChecker(): HostLicenseChecker {
        val settings = XdRoots.hubLicense
        return createHostLicenseChecker(getLicense(settings), settings.licenseKey!!)
    }

    val hostLicenseChecker: HostLicenseChecker
        /**
         * Each read of this property builds a new checker through the open getter. Java callers
         * see it as a method named hostLicenseChecker().
         */
        @JvmName("hostLicenseChecker") get() = getHostLicenseChecker()

    /**
     * Only InvalidLicenseException maps to false, and any other exception reaches the caller.
     */
    fun isHubLicenseValid() = try {
        getHostLicenseChecker().checkBasicValidity()
        true
    } catch (ex: InvalidLicenseException) {
        false
    }

    open fun getLicense(licenseSettings: XdLicenseSettings): License {
        val id = licenseSettings.uuid
        val name = licenseSettings.licenseName
        val key = licenseSettings.licenseKey
        val license = licenses[id]
        return if (license == null) {
            val newLicense = licenseReader.read(name, key)
            // If another thread stored a License for this id first, putIfAbsent returns that one,
            // so every caller ends up with the same instance and this thread's parse is dropped.
            licenses.putIfAbsent(id, newLicense) ?: newLicense
        } else license
    }

    fun getServiceApplicationDescriptor(service: XdService) = ServiceApplicationDescriptor(service, hubApplicationDescriptor.isHosted())

    fun clearCache(id: String) {
        licenses.remove(id)
    }

    /**
     * Returns null when every check passes, otherwise the message of the first
     * InvalidLicenseException thrown.
     */
    fun getInvalidityReason(service: XdService, license: License, licenseKey: String?): String? = try {
        checkLicense(service, license, licenseKey ?: throw EmptyLicenseKeyException())
        null
    } catch (ex: InvalidLicenseException) {
        ex.message
    }

    /**
     * A host license gets only the basic validity check. A service license runs product,
     * expiration, upgrade and user-count checks in that order, and the first failure throws.
     */
    private fun checkLicense(service: XdService, license: License, licenseKey: String) {
        val isHostLicense = service == XdRoots.getRootService().hostService
        if (isHostLicense) {
            val licenseChecker = createHostLicenseChecker(license, licenseKey)
            licenseChecker.checkBasicValidity()
        } else {
            val descriptor = getServiceApplicationDescriptor(service)
            val licenseChecker = ServiceLicenseChecker(license, licenseKey, descriptor)
            licenseChecker.checkProduct()
            licenseChecker.checkExpiration()
            licenseChecker.checkUpgradeExpiration()
            licenseChecker.checkNumberOfUsersIsNotExceeded()
        }
    }

    open fun checkLicense(licenseSettings: XdLicenseSettings) {
        val service = licenseSettings.service
        val name = licenseSettings.licenseName
        val licenseKey = licenseSettings.licenseKey
        val key = licenseKey ?: throw EmptyLicenseKeyException()
        // The key is parsed before checkUniqueness, so a malformed key fails before every stored
        // license is scanned.
        val license = licenseReader.read(name, key)
        checkUniqueness()
        val isHostLicense = service == XdRoots.getRootService().hostService
        if (isHostLicense) {
            val licenseChecker = createHostLicenseChecker(license, key)
            licenseChecker.checkProduct()
        } else {
            val descriptor = getServiceApplicationDescriptor(service)
            val licenseChecker = ServiceLicenseChecker(license, key, descriptor)
            licenseChecker.checkProduct()
        }
    }

    open fun applyConstraints(licenseSettings: XdLicenseSettings) {
        val service = licenseSettings.service
        val name = licenseSettings.licenseName
        val licenseKey = licenseSettings.licenseKey
        val key = licenseKey ?: throw EmptyLicenseKeyException()
        val license = licenseReader.read(name, key)
        val isHostLicense = service == XdRoots.getRootService().hostService
        if (isHostLicense) {
            hubApplicationDescriptor.applyConstraints(license)
        } else {
            val descriptor = getServiceApplicationDescriptor(service)
            descriptor.applyConstraints(license)
        }
    }

    // A paid license key may be installed for only one service
    private fun checkUniqueness() {
        // Maps each paid key to the first settings found with it. Free and trial keys are skipped,
        // so they may repeat. For example, two settings with the same commercial key throw, naming
        // the later one first and the earlier one second. Every stored key is parsed on each call.
        val key2uuid = HashMap<String, XdLicenseSettings>()
        for (thisLicense in XdLicenseSettings.query(XdLicenseSettings::licenseName ne null and (XdLicenseSettings::licenseKey ne null)).asSequence()) {
            val key = thisLicense.licenseKey!!
            val info = licenseReader.read(thisLicense.licenseName, key)
            if (info.licenseType == LicenseType.FREE || info.licenseType == LicenseType.TRIAL) {
                continue
            }
            val thatLicense = key2uuid[key]
            if (null == thatLicense) {
                key2uuid[key] = thisLicense
            } else {
                throw NotUniqueLicenseException(thisLicense.service.name, thisLicense.service.homeUrl, thatLicense.service.name, thatLicense.service.homeUrl)
            }
        }
    }

    /**
     * Open so that subclasses can supply a different host checker, which all host paths in this
     * class use.
     */
    protected open fun createHostLicenseChecker(license: License, licenseKey: String) = HostLicenseChecker(license, licenseKey, hubApplicationDescriptor)
}
