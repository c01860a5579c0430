/*
 * Builds REST documentation for the backup maintenance API and stores it in a shared
 * GapDocContainer. When invoked, it creates one entity doc ref for each of BackupError,
 * BackupFile, BackupStatus and DatabaseBackupSettings, fills each with property doc refs, and
 * appends it to container.entities. It then creates two root resource doc refs, each pairing an
 * entity class with its resource class, and appends them to container.resources. The container is
 * the only state it writes to, and it is also passed into the operation descriptors that the
 * resources declare.
 */
package jetbrains.youtrack.maintenance.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocContainer
import jetbrains.youtrack.gaprest.doc.model.GapEntityDocRef
import jetbrains.youtrack.gaprest.doc.model.GapPropertyDocRef
import jetbrains.youtrack.gaprest.doc.model.GapPropertySubResourceDocRef
import jetbrains.youtrack.gaprest.doc.model.GapRootResourceDocRef
import jetbrains.youtrack.maintenance.rest.BackupError
import jetbrains.youtrack.maintenance.rest.BackupFile
import jetbrains.youtrack.maintenance.rest.BackupFilesResource
import jetbrains.youtrack.maintenance.rest.BackupStatus
import jetbrains.youtrack.maintenance.rest.DatabaseBackupSettings
import jetbrains.youtrack.maintenance.rest.DatabaseBackupSettingsResource

/**
 * A stateless singleton typed as a function of the container, so it can be passed wherever a
 * (GapDocContainer) -> Unit is expected and called directly as BackupRestDocClosure(container).
 */
internal object BackupRestDocClosure : (GapDocContainer) -> Unit {
  override fun invoke(container: GapDocContainer) {
    // Each entity ref is fully populated (doc text, then properties) before it is added to the
    // container, so the container never holds a half-built entity.
    val backupError = GapEntityDocRef(BackupError::class)
    backupError.doc(BackupRestDocClosure1x1x1)
    // with() makes any and add act on this entity's own property list, which starts with whatever
    // the new ref holds; each guard therefore checks only against properties already added in this
    // block.
    with(backupError.properties) {
      // Every add is preceded by the same guard: if a property with an equal property key is
      // already in the list, it throws instead of documenting it twice. For example, the first
      // guard here scans an empty list and passes, and the second compares against exactly one
      // entry.
      if (any { it.property == BackupRestDocClosure1x1x2 }) throw IllegalStateException("Property ${BackupRestDocClosure1x1x2} has already been declared.")
      add(GapPropertyDocRef(backupError.type, BackupRestDocClosure1x1x2).apply {
        primary(BackupRestDocClosure1x1x3x1)
        readOnly(BackupRestDocClosure1x1x3x2)
        doc(BackupRestDocClosure1x1x3x3)
      })
      if (any { it.property == BackupRestDocClosure1x1x4 }) throw IllegalStateException("Property ${BackupRestDocClosure1x1x4} has already been declared.")
      add(GapPropertyDocRef(backupError.type, BackupRestDocClosure1x1x4).apply {
        primary(BackupRestDocClosure1x1x5x1)
        readOnly(BackupRestDocClosure1x1x5x2)
        doc(BackupRestDocClosure1x1x5x3)
      })
    }
    // The entity is added only after its properties block finishes, so a duplicate-property
    // exception leaves the container without this entity.
    container.entities.add(backupError)
    val backupFile = GapEntityDocRef(BackupFile::class)
    backupFile.doc(BackupRestDocClosure1x2x1)
    with(backupFile.properties) {
      if (any { it.property == BackupRestDocClosure1x2x2 }) throw IllegalStateException("Property ${BackupRestDocClosure1x2x2} has already been declared.")
      add(GapPropertyDocRef(backupFile.type, BackupRestDocClosure1x2x2).apply {
        primary(BackupRestDocClosure1x2x3x1)
        readOnly(BackupRestDocClosure1x2x3x2)
        doc(BackupRestDocClosure1x2x3x3)
      })
      if (any { it.property == BackupRestDocClosure1x2x4 }) throw IllegalStateException("Property ${BackupRestDocClosure1x2x4} has already been declared.")
      // Unlike the two properties before it, these BackupFile properties are configured with
      // default rather than primary, alongside readOnly and doc.
      add(GapPropertyDocRef(backupFile.type, BackupRestDocClosure1x2x4).apply {
        default(BackupRestDocClosure1x2x5x1)
        readOnly(BackupRestDocClosure1x2x5x2)
        doc(BackupRestDocClosure1x2x5x3)
      })
      if (any { it.property == BackupRestDocClosure1x2x6 }) throw IllegalStateException("Property ${BackupRestDocClosure1x2x6} has already been declared.")
      add(GapPropertyDocRef(backupFile.type, BackupRestDocClosure1x2x6).apply {
        default(BackupRestDocClosure1x2x7x1)
        readOnly(BackupRestDocClosure1x2x7x2)
        doc(BackupRestDocClosure1x2x7x3)
      })
      if (any { it.property == BackupRestDocClosure1x2x8 }) throw IllegalStateException("Property ${BackupRestDocClosure1x2x8} has already been declared.")
      add(GapPropertyDocRef(backupFile.type, BackupRestDocClosure1x2x8).apply {
        default(BackupRestDocClosure1x2x9x1)
        readOnly(BackupRestDocClosure1x2x9x2)
        doc(BackupRestDocClosure1x2x9x3)
      })
    }
    container.entities.add(backupFile)
    val backupStatus = GapEntityDocRef(BackupStatus::class)
    backupStatus.doc(BackupRestDocClosure1x3x1)
    with(backupStatus.properties) {
      if (any { it.property == BackupRestDocClosure1x3x2 }) throw IllegalStateException("Property ${BackupRestDocClosure1x3x2} has already been declared.")
      add(GapPropertyDocRef(backupStatus.type, BackupRestDocClosure1x3x2).apply {
        primary(BackupRestDocClosure1x3x3x1)
        readOnly(BackupRestDocClosure1x3x3x2)
        doc(BackupRestDocClosure1x3x3x3)
      })
      if (any { it.property == BackupRestDocClosure1x3x4 }) throw IllegalStateException("Property ${BackupRestDocClosure1x3x4} has already been declared.")
      add(GapPropertyDocRef(backupStatus.type, BackupRestDocClosure1x3x4).apply {
        primary(BackupRestDocClosure1x3x5x1)
        readOnly(BackupRestDocClosure1x3x5x2)
        doc(BackupRestDocClosure1x3x5x3)
      })
      if (any { it.property == BackupRestDocClosure1x3x6 }) throw IllegalStateException("Property ${BackupRestDocClosure1x3x6} has already been declared.")
      // Here readOnly is applied before primary; these are separate setters on the same ref.
      add(GapPropertyDocRef(backupStatus.type, BackupRestDocClosure1x3x6).apply {
        readOnly(BackupRestDocClosure1x3x7x1)
        primary(BackupRestDocClosure1x3x7x2)
        doc(BackupRestDocClosure1x3x7x3)
      })
    }
    container.entities.add(backupStatus)
    val databaseBackupSettings = GapEntityDocRef(DatabaseBackupSettings::class)
    databaseBackupSettings.doc(BackupRestDocClosure1x4x1)
    with(databaseBackupSettings.properties) {
      if (any { it.property == BackupRestDocClosure1x4x2 }) throw IllegalStateException("Property ${BackupRestDocClosure1x4x2} has already been declared.")
      // DatabaseBackupSettings properties mix configurations: some have only doc text, some add
      // default, and some add readOnly.
      add(GapPropertyDocRef(databaseBackupSettings.type, BackupRestDocClosure1x4x2).apply {
        default(BackupRestDocClosure1x4x3x1)
        doc(BackupRestDocClosure1x4x3x2)
      })
      if (any { it.property == BackupRestDocClosure1x4x4 }) throw IllegalStateException("Property ${BackupRestDocClosure1x4x4} has already been declared.")
      add(GapPropertyDocRef(databaseBackupSettings.type, BackupRestDocClosure1x4x4).apply {
        doc(BackupRestDocClosure1x4x5x1)
      })
      if (any { it.property == BackupRestDocClosure1x4x6 }) throw IllegalStateException("Property ${BackupRestDocClosure1x4x6} has already been declared.")
      add(GapPropertyDocRef(databaseBackupSettings.type, BackupRestDocClosure1x4x6).apply {
        doc(BackupRestDocClosure1x4x7x1)
      })
      if (any { it.property == BackupRestDocClosure1x4x8 }) throw IllegalStateException("Property ${BackupRestDocClosure1x4x8} has already been declared.")
      // Besides doc text, this property also declares its return type and a set of allowed values.
      add(GapPropertyDocRef(databaseBackupSettings.type, BackupRestDocClosure1x4x8).apply {
        doc(BackupRestDocClosure1x4x9x1)
        returnType(BackupRestDocClosure1x4x9x2)
        allowedValues(BackupRestDocClosure1x4x9x3)
      })
      if (any { it.property == BackupRestDocClosure1x4x10 }) throw IllegalStateException("Property ${BackupRestDocClosure1x4x10} has already been declared.")
      add(GapPropertyDocRef(databaseBackupSettings.type, BackupRestDocClosure1x4x10).apply {
        default(BackupRestDocClosure1x4x11x1)
        doc(BackupRestDocClosure1x4x11x2)
      })
      if (any { it.property == BackupRestDocClosure1x4x12 }) throw IllegalStateException("Property ${BackupRestDocClosure1x4x12} has already been declared.")
      add(GapPropertyDocRef(databaseBackupSettings.type, BackupRestDocClosure1x4x12).apply {
        readOnly(BackupRestDocClosure1x4x13x1)
        default(BackupRestDocClosure1x4x13x2)
        doc(BackupRestDocClosure1x4x13x3)
      })
      if (any { it.property == BackupRestDocClosure1x4x14 }) throw IllegalStateException("Property ${BackupRestDocClosure1x4x14} has already been declared.")
      add(GapPropertyDocRef(databaseBackupSettings.type, BackupRestDocClosure1x4x14).apply {
        doc(BackupRestDocClosure1x4x15x1)
      })
      if (any { it.property == BackupRestDocClosure1x4x16 }) throw IllegalStateException("Property ${BackupRestDocClosure1x4x16} has already been declared.")
      add(GapPropertyDocRef(databaseBackupSettings.type, BackupRestDocClosure1x4x16).apply {
        readOnly(BackupRestDocClosure1x4x17x1)
        default(BackupRestDocClosure1x4x17x2)
        doc(BackupRestDocClosure1x4x17x3)
        // Inside apply, subResource belongs to this new property ref, so the guard stops a second
        // sub-resource from replacing the first within the same block.
        if (subResource != null) throw IllegalStateException("Subresource has already been declared.")
        // parent and property are read from the enclosing property ref and are evaluated before
        // the inner apply runs, so the sub-resource is attached to this exact property of
        // DatabaseBackupSettings; its get descriptor is built with the container.
        subResource = GapPropertySubResourceDocRef(parent, property).apply {
          doc(BackupRestDocClosure1x4x17x4x1)
          get(BackupRestDocClosure1x4x17x4x2(container))
        }
      })
    }
    // By this point all four entity refs are in container.entities, ahead of the resources that
    // follow.
    container.entities.add(databaseBackupSettings)
    // A root resource ref links the documented entity class to the resource class that serves it.
    val databaseBackupSettingsResource = GapRootResourceDocRef(DatabaseBackupSettings::class, DatabaseBackupSettingsResource::class)
    databaseBackupSettingsResource.doc(BackupRestDocClosure1x5x1)
    // The get and update descriptors each receive the container, which ties the operations to the
    // same container the entities were added to.
    with(databaseBackupSettingsResource) {
      get(BackupRestDocClosure1x5x2(container))
      update(BackupRestDocClosure1x5x3(container))
    }
    container.resources.add(databaseBackupSettingsResource)
    // The BackupFile resource has its own root ref, separate from the BackupFile entity added
    // earlier.
    val backupFilesResource = GapRootResourceDocRef(BackupFile::class, BackupFilesResource::class)
    backupFilesResource.doc(BackupRestDocClosure1x6x1)
    with(backupFilesResource) {
      // This resource declares a getAll operation as well as a single-item get, each built with
      // the container.
      getAll(BackupRestDocClosure1x6x2(container))
      get(BackupRestDocClosure1x6x3(container))
    }
    // This last addition ends the closure; nothing is returned, and all output stays in the
    // container's two lists.
    container.resources.add(backupFilesResource)
  }
}
