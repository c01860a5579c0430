package jetbrains.jetpass.dao.dnq.api.settings

import jetbrains.jetpass.api.Alias
import jetbrains.jetpass.api.settings.Migration
import jetbrains.jetpass.dao.api.ItemNotFoundException
import jetbrains.jetpass.dao.api.Listener
import jetbrains.jetpass.dao.api.settings.MigrationDAO
import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.jetpass.sequence.Sequence
import jetbrains.jetpass.sequence.impl.ListSequence
import jetbrains.jetpass.spring.bean
import jetbrains.jetpass.userManagement.persistence.migration.MigrationContainer
import jetbrains.jetpass.userManagement.persistence.migration.XdDatabaseMigration
import kotlinx.dnq.query.asSequence

/**
 * Resolved lazily from the Spring context on first access.
 */
private val jetPassMigrationContainer by bean<MigrationContainer>()

/**
 * The migrations that the store has run, each by its name (the record MigrationContainer keeps). The start runs and
 * records them: none is made or changed here; deleting one has the next start run it again (reapply).
 */
class JetPassMigrationDAO : MigrationDAO {

    override fun get(id: String?): Migration? =
        id?.takeIf { jetPassMigrationContainer.isApplied(it) }?.let { JetPassMigration(it) }

    override fun getNotNull(id: String?): Migration = get(id) ?: throw ItemNotFoundException("Migration", id)

    override fun getAllItems(): Sequence<Migration> =
        ListSequence(legacyTransactional { XdDatabaseMigration.all().asSequence().map { JetPassMigration(it.name) }.toList() })

    override fun create(item: Migration): Migration = throw UnsupportedOperationException("Migrations are run by the start")

    override fun update(id: String, item: Migration) = throw UnsupportedOperationException("Migrations are run by the start")

    override fun delete(id: String) = jetPassMigrationContainer.reapply(id)

    override fun delete(id: String, internal: String?) = delete(id)

    /** Nothing to tell a listener: the records change only as the start runs the migrations. */
    override fun addListener(listener: Listener<Migration>) = Unit

    override fun removeListener(listener: Listener<Migration>) = Unit

    private class JetPassMigration(private val name: String) : Migration {
        override fun getId() = name
        override fun getAliases(): Iterable<Alias> = emptyList()
        override fun isApplied() = true
    }
}
