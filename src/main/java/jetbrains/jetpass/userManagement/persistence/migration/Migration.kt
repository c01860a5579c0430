/*
 * Contract each migration meets: two names, an apply action and a repair flag.
 */
package jetbrains.jetpass.userManagement.persistence.migration

interface Migration {

    val name: String

    val shortName: String

    fun apply()

    val isRepairMigration: Boolean
}
