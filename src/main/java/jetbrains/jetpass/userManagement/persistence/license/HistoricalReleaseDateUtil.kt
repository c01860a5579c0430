/*
 * Finds the earliest release date among a service's history snapshots that share its major.minor
 * version and its exact license name and key; returns null if the version is empty or nothing
 * matches.
 */
package jetbrains.jetpass.userManagement.persistence.license

import jetbrains.jetpass.userManagement.persistence.dnq.XdService
import org.joda.time.DateTime

// Earliest release date among history snapshots of the same minor version and license
fun XdService.getHistoricalReleaseDate(
    licenseName: String?,
    licenseKey: String?
): DateTime? = version?.takeIf { it.isNotEmpty() }?.let { version ->
        ServiceHistorySnapshot
            .getHistory(this@getHistoricalReleaseDate)
            .asSequence()
            .filter { it.version.matchesMinorVersion(version) && it.matchesLicense(licenseName, licenseKey) }
            .fold<_, DateTime?>(null) { acc, it -> min(acc, it.releaseDateWithFallback) }
    }

private fun ServiceHistorySnapshot.matchesLicense(licenseName: String?, licenseKey: String?) =
    this.licenseName == licenseName && this.licenseKey == licenseKey

/**
 * Null means no date, so the fold that starts from null takes the first matching snapshot's date.
 */
private fun min(a: DateTime?, b: DateTime?) = when {
    a == null -> b
    b == null -> a
    a.isBefore(b) -> a
    else -> b
}

fun String?.matchesMinorVersion(referenceVersion: String?): Boolean {
    if (!this.isNullOrEmpty() && !referenceVersion.isNullOrEmpty()) {
        if (this == referenceVersion) {
            return true
        }
        // Only the first two dot-separated parts are compared, so "2023.1.5" matches "2023.1",
        // while a one-part version matches only an identical string, and null or empty on either
        // side gives false.
        val v1 = referenceVersion!!.split('.', limit = 3)
        val v2 = split('.', limit = 3)
        return v1.size >= 2 && v2.size >= 2 && v1[0] == v2[0] && v1[1] == v2[1]
    }
    return false
}
