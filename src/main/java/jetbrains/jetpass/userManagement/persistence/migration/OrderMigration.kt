package jetbrains.jetpass.userManagement.persistence.migration

/**
 * A step that changes nothing: it marks a place in the order of the migrations, by its name, that
 * plugged migrations can run after.
 */
class OrderMigration : MigrationImpl() {
    override fun apply() {
    }
}
