/*
 * Exposes the database backup configuration as a REST entity backed by a persisted backup config
 * entity. Most properties map straight to stored attributes through delegates, some under
 * different stored names, and the archive format is kept as a boolean flag. updateFrom copies the
 * incoming fields, swaps notified users for their stored records, and sends a new location through
 * validateAndStoreLocation. That method refuses the change on hosted installations and otherwise
 * checks that the folder exists or can be created and accepts a new file. Reading needs the admin
 * read permission and updating needs the admin update permission.
 */
package jetbrains.youtrack.maintenance.rest

import com.jetbrains.teamsys.dnq.association.PrimitiveAssociationSemantics
import java.io.File
import java.util.UUID
import jetbrains.charisma.main.config.ConfigurationUtil
import jetbrains.charisma.main.entityDelegate
import jetbrains.charisma.persistence.user.User
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.apply
import jetbrains.gap.resource.applyCollection
import jetbrains.gap.resource.metadata.PropertyDelegate
import jetbrains.gap.resource.metadata.PropertyMetaData
import jetbrains.gap.resource.metadata.boolean
import jetbrains.gap.resource.metadata.delegate
import jetbrains.gap.resource.metadata.editableDelegate
import jetbrains.gap.resource.metadata.integer
import jetbrains.gap.resource.metadata.string
import jetbrains.gap.resource.update
import jetbrains.youtrack.api.rest.RestPublic
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.gaprest.db.helpers.directed_many
import jetbrains.youtrack.gaprest.db.util.find
import jetbrains.youtrack.gaprest.exception.LocalizedFieldException
import jetbrains.youtrack.gaprest.exception.LocalizedForbiddenException
import jetbrains.youtrack.gaprest.exception.invalidFieldError
import jetbrains.youtrack.maintenance.backupFolder
import jetbrains.youtrack.persistent.backup.XdDatabaseBackupConfig
import kotlin.reflect.KProperty

@RestPublic
open class DatabaseBackupSettings : DatabaseEntity() {
    override val xdEntity: XdDatabaseBackupConfig by entityDelegate()

    /**
     * Stored under the attribute name backupLocation. Updates from REST go through
     * validateAndStoreLocation, not the simple property loop in updateFrom.
     */
    var location: String? by string().by("backupLocation")

    var filesToKeep: Int by integer().by("backupCountToKeep")

    var cronExpression: String? by string()

    var archiveFormat: BackupFileType by delegate { archiveFormatProvider }

    var isOn: Boolean by boolean()

    /**
     * Worked out from the backup folder each time it is read and never stored.
     */
    open val availableDiskSpace: Long get() {
        return backupFolder.getAvailableBytes()
    }

    var notifiedUsers: Collection<User> by directed_many(User::class.java).resource(childLinkUser)

    /**
     * The getter hands back the shared BackupStatus.INSTANCE, and updateFrom passes incoming
     * changes to it through update.
     */
    open val backupStatus: BackupStatus by editableDelegate { BackupStatus.INSTANCE }

    override fun updateFrom(that: Entity) {
        val simpleProperties = listOf(
                DatabaseBackupSettings::filesToKeep,
                DatabaseBackupSettings::cronExpression,
                DatabaseBackupSettings::archiveFormat,
                DatabaseBackupSettings::isOn
        )
        // Location is left out of this list, so it cannot be stored without the checks in
        // validateAndStoreLocation.
        for (property in simpleProperties) {
            apply(that, property)
        }

        applyCollection(that, DatabaseBackupSettings::notifiedUsers) {
            // Each incoming user is replaced by the matching stored user from find, so the
            // collection links persisted users and not request objects.
            it.notifiedUsers.map { user -> user.find() }
        }

        if (that.provides(DatabaseBackupSettings::location)) {
            // The cast assumes the incoming entity is a DatabaseBackupSettings, because provides
            // only says the property is present.
            validateAndStoreLocation((that as DatabaseBackupSettings).location)
        }

        update(that, DatabaseBackupSettings::backupStatus)
    }

    fun validateAndStoreLocation(location: String?) {
        // This check runs before folder validation, so a hosted installation never creates or
        // probes a folder.
        if (ConfigurationUtil.isYoutrackHosted()) {
            throw LocalizedForbiddenException("DatabaseBackupSettings.backup_location_is_readonly")
        }
        validateBackupLocationPermissions(location)
        this.location = location
    }

    override fun canAccess(): Boolean {
        return xdLoggedInUser.hasPermission(Permission.ADMIN_READ_APP)
    }

    override fun canUpdate(): Boolean {
        return xdLoggedInUser.hasPermission(Permission.ADMIN_UPDATE_APP)
    }

    companion object {
        // stored as a boolean flag: true means ZIP, otherwise TAR_GZ
        val archiveFormatProvider: PropertyDelegate<DatabaseEntity, BackupFileType> =
                object : PropertyDelegate<DatabaseEntity, BackupFileType>(PropertyMetaData("zipArhive", null)) {
                    override fun getValue(thisRef: DatabaseEntity, property: KProperty<*>): BackupFileType {
                        // A flag that was never set reads as null, so a fresh config reports
                        // TAR_GZ.
                        val zip = PrimitiveAssociationSemantics.get(thisRef.entity, name(property), Boolean::class.java, null) as Boolean?
                        return if (zip == true)
                            BackupFileType.ZIP
                        else
                            BackupFileType.TAR_GZ
                    }

                    override fun setValue(thisRef: DatabaseEntity, property: KProperty<*>, value: BackupFileType) {
                        PrimitiveAssociationSemantics.set(thisRef.entity, name(property), value == BackupFileType.ZIP, Boolean::class.java)
                    }
                }

        fun validateBackupLocationPermissions(location: String?) {
            // Null, empty and whitespace-only paths such as "  " all fail here.
            if (location.isNullOrBlank()) {
                backupLocationError("DatabaseBackupSettings.backup_location_is_required")
            }

            val folder = File(location)
            if (folder.exists() && !folder.isDirectory) {
                backupLocationError("DatabaseBackupSettings.backup_location_must_reference_a_directory")
            }
            // mkdirs is only tried for a missing path. A path that already exists as a directory
            // skips it.
            if (!folder.exists() && !folder.mkdirs()) {
                backupLocationError("DatabaseBackupSettings.the_backup_location_is_not_write_accessible")
            }

            // try to create a test file in directory
            val testFile = File(folder, UUID.randomUUID().toString())
            var canCreateFile = false
            try {
                // A thrown exception, for example a refused permission, counts as not writable,
                // just like a false return.
                canCreateFile = testFile.createNewFile()
            } catch (e: Throwable) {
                canCreateFile = false
            } finally {
                testFile.delete()
            }

            if (!canCreateFile) {
                backupLocationError("DatabaseBackupSettings.the_backup_location_is_not_write_accessible")
            }
        }

        /**
         * Returning Nothing makes each call end the method for the compiler. So after the blank
         * check, location is smart-cast to non-null for File(location).
         */
        private fun backupLocationError(localizationId: String): Nothing {
            throw LocalizedFieldException(
                    "location",
                    DatabaseBackupSettings::class.java,
                    invalidFieldError(DatabaseBackupSettings::class.java, "location"),
                    localizationId
            )
        }
    }
}
