/*
 * Migration that deletes every stored ThrottlingSettings entity, then reads
 * XdThrottlingSettings.instance and discards the value.
 */
package jetbrains.jetpass.auth.module.core.dnq.migration

import com.jetbrains.teamsys.dnq.database.EntityOperations
import jetbrains.jetpass.userManagement.persistence.dnq.XdThrottlingSettings
import jetbrains.jetpass.userManagement.persistence.migration.PluggedMigrationImpl
import jetbrains.jetpass.webr.DnqUtils

class AddThrottlingSettings3 : PluggedMigrationImpl() {

    override fun apply() {
        val txn = DnqUtils.currentTransientSession
        // toList() reads all query results before any remove call runs.
        txn.getAll("ThrottlingSettings").toList().forEach { EntityOperations.remove(it) }
        XdThrottlingSettings.instance
    }
}
