package jetbrains.jetpass.userManagement.persistence.migration

/**
 * Base of the migrations that a plugin adds after another migration. The previous migration is
 * given either to the constructor (overriding the property) or set after construction.
 */
abstract class PluggedMigrationImpl : MigrationImpl(), PluggedMigration {
    override lateinit var previousMigration: MigrationImpl
}
