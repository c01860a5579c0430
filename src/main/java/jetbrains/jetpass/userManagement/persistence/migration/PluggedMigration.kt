/*
 * A migration that also exposes the migration that comes before it.
 */
package jetbrains.jetpass.userManagement.persistence.migration

interface PluggedMigration : Migration {

    val previousMigration: Migration
}
