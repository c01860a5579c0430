/*
 * Enumerates the log file kinds, each carrying a name prefix string.
 */
package jetbrains.youtrack.api.misc

enum class LogFile(val namePrefix: String) {
    ALL("all"),
    IMPORT("import")
}
