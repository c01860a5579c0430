package jetbrains.jetpass.dao.dnq.api.settings

import jetbrains.jetpass.spring.bean
import jetbrains.jetpass.userManagement.persistence.migration.MigrationContainer

/**
 * Resolved lazily from the Spring context on first access.
 */
private val jetPassMigrationContainer by bean<MigrationContainer>()
