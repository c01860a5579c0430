package jetbrains.jetpass.userManagement.persistence.dnq

import jetbrains.exodus.backup.Backupable
import jetbrains.exodus.entitystore.PersistentEntityStoreImpl
import jetbrains.jetpass.service.api.JetPassMainApp
import jetbrains.jetpass.spring.SpringUtils
import jetbrains.jetpass.spring.beansOfType

/** The beans a backup takes: the application (for its conf folder), the entity store and the other backupables. */
internal val jetPass by SpringUtils.bean<JetPassMainApp>()

internal val persistentEntityStore by SpringUtils.bean<PersistentEntityStoreImpl>()

private val backupableBeans by beansOfType<Backupable>()

/** The backupables that other parts of the application register as beans, besides the entity store. */
internal val externalBackupables: List<Backupable>
    get() = backupableBeans.filter { it !== persistentEntityStore }
