package jetbrains.jetpass.userManagement.persistence.dnq.oauth

import jetbrains.jetpass.userManagement.persistence.dnq.XdService

/**
 * Sorted entity IDs of the services, joined with ':'.
 *
 * It is used as a lookup key when searching for a matching approved scope.
 */
val Sequence<XdService>.convolution
    get() = map { it.entityId.toString() }.sorted().joinToString(":")
