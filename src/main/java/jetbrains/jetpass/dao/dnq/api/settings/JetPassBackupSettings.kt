/*
 * Exposes stored backup settings through BackupSettings. Each value is read from the wrapped
 * XdBackupSettings inside its own legacyTransactional block, so every property access is a
 * separate read. The read-only flag is the exception: it comes from the entity store's environment
 * configuration, not from the entity.
 */
package jetbrains.jetpass.dao.dnq.api.settings

import jetbrains.exodus.entitystore.PersistentEntityStoreImpl
import jetbrains.jetpass.api.settings.BackupSettings
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.jetpass.spring.SpringUtils
import jetbrains.jetpass.userManagement.persistence.dnq.XdBackupSettings

class JetPassBackupSettings(settings: XdBackupSettings, container: JetPassDAOContainer) :
    JetPassSettings<XdBackupSettings>(settings, container), BackupSettings {
    override val namePrefix get() = legacyTransactional { xd.namePrefix }
    override val backupFolder get() = legacyTransactional { xd.backupFolder }
    override val resolvedBackupFolder get() = legacyTransactional { xd.getResolvedBackupFolder() }
    /**
     * Converts the stored archive type with ArchiveType.getType and returns that enum constant's
     * name as a string.
     */
    override val archiveType get() = legacyTransactional { BackupSettings.ArchiveType.getType(xd.archiveType).name }
    override val status get() = legacyTransactional { BackupStatus(xd) }
    override val isDatabaseReadonly get() = persistentEntityStore.environment.environmentConfig.envIsReadonly
    override val cronExpression get() = legacyTransactional { xd.cronExpression }
    override val countToKeep get() = legacyTransactional { xd.countToKeep }
}

/**
 * File-private and delegated to SpringUtils.bean(), so every instance in this file shares one
 * store reference.
 */
private val persistentEntityStore: PersistentEntityStoreImpl by SpringUtils.bean()
