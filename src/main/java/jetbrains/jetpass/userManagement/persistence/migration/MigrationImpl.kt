package jetbrains.jetpass.userManagement.persistence.migration

/**
 * Base of the migrations: a migration is known by the name of its class unless it is given another;
 * a repair migration leaves no record, so it runs on every start.
 */
abstract class MigrationImpl : Migration {
    override var name: String = javaClass.name

    override val shortName: String
        get() = javaClass.simpleName

    /**
     * Its setter has its own JVM name: a subclass may override [isRepairMigration] as a var, whose
     * setter is setRepairMigration.
     */
    @set:JvmName("markRepairMigration")
    var repairMigration: Boolean = false

    override val isRepairMigration: Boolean
        get() = repairMigration
}
