/*
 * Checks that a string property names a folder that exists or could be created, and raises a DNQ
 * constraint exception when it does not. check calls isValid. isValid resolves the path through
 * getFolder, which substitutes system-property placeholders and anchors relative paths at the
 * entity store's location. It then walks up to the nearest existing ancestor, creates each missing
 * folder as a trial and deletes them again. getOrCreateFolder uses the same resolution for callers
 * that need the folder itself.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import java.io.File
import java.util.LinkedList

import jetbrains.exodus.database.TransientEntity
import jetbrains.exodus.database.exceptions.ConstraintsValidationException
import jetbrains.exodus.database.exceptions.SimplePropertyValidationException
import jetbrains.exodus.entitystore.EntityStore

import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdEntityType
import kotlinx.dnq.util.getDBName

import kotlin.reflect.KProperty1

import org.springframework.util.SystemPropertyUtils

class FolderConstraint<XD : XdEntity>(entityType: XdEntityType<out XD>) {

    /**
     * The unchecked cast lets getDBName accept the entity type given for a subtype together with a
     * property typed on XD.
     */
    @Suppress("UNCHECKED_CAST")
    val entityType = entityType as XdEntityType<XD>
    var message = "is not a valid system folder"

    /**
     * On an invalid value, throws a ConstraintsValidationException wrapping a
     * SimplePropertyValidationException, with message as its user-facing text.
     */
    fun check(xd: XD, property: KProperty1<XD, String?>, propertyValue: String?, persistentEntityStore: EntityStore) {
        if (!isValid(propertyValue, persistentEntityStore)) {
            val propertyName = property.getDBName(entityType)
            throw ConstraintsValidationException(
                    SimplePropertyValidationException(
                            "$propertyName should be valid folder but was $propertyValue",
                            message,
                            xd.entity as TransientEntity,
                            propertyName
                    )
            )
        }
    }

    private fun isValid(path: String?, persistentEntityStore: EntityStore): Boolean {
        // A null or empty path is treated as valid, so an unset property passes.
        if (path.isNullOrEmpty()) {
            return true
        }

        val foldersToCreateQueue = LinkedList<File>()
        var current: File? = getFolder(path, persistentEntityStore)
        // addFirst puts the outermost missing folder first; for /a/b/c where only /a exists, the
        // queue becomes [/a/b, /a/b/c].
        while (current != null && !current.exists()) {
            foldersToCreateQueue.addFirst(current)
            current = current.parentFile
        }
        // Fails when no ancestor exists or when the nearest existing ancestor is a regular file.
        if (current == null || !current.isDirectory) {
            return false
        }
        var canCreate = true
        val createdFoldersStack = ArrayList<File>(foldersToCreateQueue.size)
        for (folder in foldersToCreateQueue) {
            // mkdir creates one level only, so the outermost-first order guarantees each parent
            // exists before its child.
            canCreate = folder.mkdir()
            if (!canCreate) {
                break
            }
            createdFoldersStack.add(folder)
        }
        // Deletes the trial folders in reverse order, children before parents, even after a failed
        // mkdir, so validation leaves the disk as it found it.
        while (createdFoldersStack.isNotEmpty()) {
            val folder = createdFoldersStack.removeAt(createdFoldersStack.lastIndex)
            folder.delete()
        }
        return canCreate
    }

    fun getFolder(path: String, persistentEntityStore: EntityStore): File {
        val resolvedPath = SystemPropertyUtils.resolvePlaceholders(path)
        val file = File(resolvedPath)
        return if (!file.isAbsolute)
            File(persistentEntityStore.location, resolvedPath)
        else file
    }

    fun getOrCreateFolder(path: String, persistentEntityStore: EntityStore): File {
        val file = getFolder(path, persistentEntityStore)
        if (!file.exists()) {
            // The mkdirs result is ignored; the file is returned whether or not creation
            // succeeded.
            file.mkdirs()
        }
        return file
    }
}
