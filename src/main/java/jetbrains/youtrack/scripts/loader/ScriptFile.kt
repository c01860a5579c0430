/*
 * Supplies a script's name, content stream and last-modified time from a classpath URL. The time
 * is looked up on first read and then kept, with zero meaning "not known yet". A plain file
 * resource reports its own time. A resource inside a jar has no file on disk, so the enclosing jar
 * file's time is used instead.
 */
package jetbrains.youtrack.scripts.loader

import java.io.File
import java.io.IOException
import java.io.InputStream
import java.net.URISyntaxException
import java.net.URL

import mu.KLogging

class ScriptFile(override val name: String, internal val resource: URL) : ScriptSource {

    override val body: InputStream
        get() = resource.content as InputStream

    override val updated: Long
        get() {
            // Zero also marks "not cached", so a lookup that fails and returns 0 is repeated on
            // the next read.
            if (modificationTimestamp == 0L) {
                modificationTimestamp = findLastModified(this)
            }
            return modificationTimestamp
        }

    companion object : KLogging() {

        private const val SEPARATOR = ".jar!"

        private var modificationTimestamp = 0L

        private fun findLastModified(scriptFile: ScriptFile): Long {
            val resourcePath = scriptFile.resource.file
            if (resourcePath.isNullOrEmpty()) {
                logger.warn { "Resource ${scriptFile.resource} does not represent a file" }
                return 0
            }

            // The jar branch is chosen only when the resource path contains the separator.
            // Everything else is treated as a plain file URL.
            val jarPathIndex = resourcePath.indexOf(SEPARATOR)
            if (jarPathIndex == -1) {
                try {
                    return File(scriptFile.resource.toURI()).lastModified()
                } catch (e: Exception) {
                    logger.warn(e) { "Exception retrieving lastModified time for ${scriptFile.resource}" }
                }

            } else {
                try {
                    // For a path like file:/lib/app.jar!/wf/a.js, the text before the separator
                    // plus ".jar" gives file:/lib/app.jar, and that file's time is returned.
                    val jarFile = URL(resourcePath.substringBefore(SEPARATOR) + ".jar")
                    val file = File(jarFile.toURI())
                    return file.lastModified()
                } catch (e: IOException) {
                    logger.warn(e) { "Exception retrieving lastModified time for ${scriptFile.resource}" }
                } catch (e: URISyntaxException) {
                    logger.warn(e) { "Exception retrieving lastModified time for ${scriptFile.resource}" }
                }

            }
            // Both branches fall through to 0 after logging a failure.
            return 0
        }
    }
}
