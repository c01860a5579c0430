/*
 * Contract for reading and replacing the list of debug logging categories.
 */
package jetbrains.jetpass.dao.dnq.api.settings

interface LogFileService {
    companion object {
        const val TRACE_SUFFIX = ":trace"
    }

    var debugCategories: List<String>
}
