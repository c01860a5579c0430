/*
 * Declares listing of log files, defaulting to LogFile.ALL, plus reading and replacing debug
 * categories.
 */
package jetbrains.youtrack.api.misc

import java.io.File

interface LogFileService {

    fun getLogFiles(file: LogFile = LogFile.ALL): Iterable<File>

    fun getDebugCategories(): Iterable<String>

    fun setDebugCategories(categoriesToDebug: Iterable<String>)
}
