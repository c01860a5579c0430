/*
 * Looks up the migration container as a Spring bean through a property delegate.
 */
package jetbrains.jetpass.hub2hub

import jetbrains.jetpass.spring.SpringUtils
import jetbrains.jetpass.userManagement.persistence.migration.MigrationContainer

private val jetPassMigrationContainer by SpringUtils.bean<MigrationContainer>()
