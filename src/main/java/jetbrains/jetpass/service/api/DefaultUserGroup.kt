/*
 * Holds the display name of the default registered-users group.
 */
package jetbrains.jetpass.service.api

object DefaultUserGroup {
    const val REGISTERED_USERS = "Registered Users"
}
