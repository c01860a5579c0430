package jetbrains.jetpass.userManagement.persistence.migration

/**
 * Base of the migrations that a plugin adds after another migration.
 */
abstract class PluggedMigrationImpl : MigrationImpl(), PluggedMigration {
    abstract override var previousMigration: MigrationImpl
}
