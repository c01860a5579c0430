/*
 * Holds a server's version and time as strings, compared by value.
 */
package jetbrains.youtrack.imports.api

data class ServerInfo(val version: String, val time: String) {
    override fun toString(): String {
        return "ServerInfo(version=$version, time=$time)"
    }
}
