package jetbrains.youtrack.ring.export.dto

import com.intellij.hub.core.data.uri.DataURI
import jetbrains.youtrack.core.persistent.XdPersistentFile
import jetbrains.youtrack.ring.persistence.persistentLog

/**
 * Turns a local entity of type T into a Hub DTO of type V.
 */
interface HubDtoBuilder<T, V> {
    fun build(entity: T): V

    // File content encoded as a data URI, or null if it cannot be read
    val XdPersistentFile.dataUri: String?
        get() {
            try {
                return this.withContent { inputStream ->
                    DataURI(this.mimeType!!, inputStream).dataURI
                }
            }
            catch (e: Exception) {
                persistentLog.warn("Can't export user group icon", e)
            }
            return null
        }
}
