package jetbrains.jetpass.userManagement.persistence.migration

/**
 * Base of the migrations: a migration is known by the name of its class.
 */
abstract class MigrationImpl : Migration {
    override val name: String
        get() = javaClass.name

    override val shortName: String
        get() = javaClass.simpleName

    override val isRepairMigration: Boolean
        get() = false
}
