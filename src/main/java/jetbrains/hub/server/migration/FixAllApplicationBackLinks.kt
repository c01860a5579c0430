/*
 * Migration step that hands all its work to DatabaseConstraints.fixAggregationBackLinks and does
 * no checks of its own.
 */
package jetbrains.hub.server.migration

import jetbrains.jetpass.hub2hub.conflicts.DatabaseConstraints
import jetbrains.jetpass.userManagement.persistence.migration.MigrationImpl
import jetbrains.jetpass.userManagement.persistence.migration.PluggedMigrationImpl

class FixAllApplicationBackLinks(override var previousMigration: MigrationImpl) : PluggedMigrationImpl() {
    override fun apply() {
        DatabaseConstraints.fixAggregationBackLinks()
    }
}
