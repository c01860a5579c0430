package jetbrains.jetpass.userManagement.persistence.license

import jetbrains.ring.license.InvalidLicenseException

/**
 * A paid licence key is installed for two services; both are named, with their home URLs.
 */
class NotUniqueLicenseException(
    val serviceName: String,
    val serviceHomeUrl: String?,
    val otherServiceName: String,
    val otherServiceHomeUrl: String?
) : InvalidLicenseException(
    "The license key is already used by another service: " +
        "$serviceName${serviceHomeUrl?.let { " ($it)" } ?: ""} and " +
        "$otherServiceName${otherServiceHomeUrl?.let { " ($it)" } ?: ""}"
)
