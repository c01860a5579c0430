/*
 * Database and backup locations; either one may be null.
 */
package jetbrains.youtrack.api.application

interface DatabaseSettings {
    val dbLocation: String?
    val backupLocation: String?
}
