package jetbrains.charisma.maintenance

import java.io.File
import jetbrains.youtrack.core.persistent.persistentEntityStore
import org.apache.commons.io.FileUtils
import org.springframework.stereotype.Service

/**
 * The disk space that the database takes (its whole folder: the environment and the blobs). Summing
 * a folder takes time, so the size is kept until [invalidate] is called.
 */
@Service("diskSpaceManagement")
class DiskSpaceManagement {
    @Volatile
    private var storageSize: Long? = null

    /**
     * The size of the database folder in bytes.
     */
    fun getStorageSize(): Long = storageSize ?: computeStorageSize().also { storageSize = it }

    /**
     * Forgets the size, so that the next read sums the folder again.
     */
    fun invalidate() {
        storageSize = null
    }

    private fun computeStorageSize(): Long {
        val location = File(persistentEntityStore.location)
        return if (location.isDirectory) FileUtils.sizeOfDirectory(location) else 0L
    }
}
