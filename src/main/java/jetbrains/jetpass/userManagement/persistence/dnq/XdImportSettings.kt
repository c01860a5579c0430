/*
 * Keeps the folder used for user import in a settings entity and reads back a default folder name
 * while nothing is stored. Writes first check the new value with folderConstraint against the
 * persistent store and only then assign the raw property. Reads turn the folder into an absolute
 * path.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import java.io.IOException

import jetbrains.exodus.database.TransientEntity
import jetbrains.exodus.entitystore.Entity

import kotlinx.dnq.xdStringProp

import mu.KotlinLogging

private val logger = KotlinLogging.logger {}

/**
 * Setting to store user import folder
 */
class XdImportSettings(entity: Entity) : XdSettings(entity, TYPE) {
    companion object : XdSingletonSettingsEntityType<XdImportSettings>("ApplicationImportSettings") {
        override val TYPE = "import"

        val DEFAULT_IMPORT_FOLDER = "import"

        val folderConstraint: FolderConstraint<XdImportSettings> =
                FolderConstraint(XdImportSettings)
    }

    var _importFolder by xdStringProp(dbName = "importFolder")
    var importFolder: String
        get() {
            // A null stored value reads as "import", so a setting that was never set and one that
            // was reset look the same.
            return _importFolder ?: DEFAULT_IMPORT_FOLDER
        }
        set(value) {
            // The entity must be a TransientEntity, or this cast throws before anything is checked
            // or stored.
            val store = (this.entity as TransientEntity).persistentEntity.store
            folderConstraint.check(this, XdImportSettings::_importFolder, value, store)
            _importFolder = value
        }

    val resolvedImportFolder: String
        get() = try {
            folderConstraint.getFolder(importFolder, storeContainer.store.persistentStore).absolutePath
        } catch (ex: IOException) {
            // If resolving fails, the error is logged and an empty string is returned instead of
            // throwing.
            logger.warn(ex) { "Cannot resolve backup folder" }
            ""
        }


    override fun reset() {
        // Clearing to null makes importFolder fall back to DEFAULT_IMPORT_FOLDER.
        _importFolder = null
    }
}
