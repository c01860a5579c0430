/*
 * Runs the application's data migrations in order and records each completed one as an
 * XdDatabaseMigration row named after it. Built-in migrations come from migrations, and each is
 * followed by the plugged migrations that name it as their previous one. applyAll drops
 * unique-property indexes, computes applied status, and runs every pending migration in its own
 * transaction. It then rebuilds the indexes and finally triggers ClearAuthEvents once.
 */
package jetbrains.jetpass.userManagement.persistence.migration

import jetbrains.jetpass.dnq.SpringStoreContainer
import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.jetpass.userManagement.persistence.initUniqueProperties
import jetbrains.jetpass.userManagement.persistence.removeUniquePropertyIndexes
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.isNotEmpty
import kotlinx.dnq.query.query
import mu.KLogging
import org.springframework.beans.factory.annotation.Autowired

class MigrationContainer {
    companion object : KLogging()

    /**
     * isApplied is false for every repair migration, even if a row with its name exists.
     */
    class MigrationInfo(val migration: Migration, val isApplied: Boolean)

    /**
     * With no PluggedMigration beans, the empty default is kept.
     */
    @Autowired(required = false)
    var pluggedMigrations: List<PluggedMigration> = emptyList()

    var migrations: List<Migration> = emptyList()

    /**
     * Returns all built-in migrations ([migrations]), each followed by the plugged data migrations
     * that declare it as their previous migration.
     */
    fun getAllMigrations() : Iterable<Migration> {
        /**
         * Plugged migrations whose previousMigration is not in migrations never appear in the
         * result; e.g. migrations [A, B] and plugin P (previous A) yield [A, P, B].
         */
        val pluginsMap = pluggedMigrations.groupBy { it.previousMigration }
        return migrations.flatMap{listOf(it) + (pluginsMap[it] ?: listOf())}
    }

    /**
     * Apply all unapplied migrations sequentially.
     *
     * @throws RuntimeException in case when any migration fail all chain will stopped.
     */
    fun applyAll() {
        val store = SpringStoreContainer.store
        // A read-only environment skips everything, including reindexing.
        if (store.persistentStore.environment.environmentConfig.envIsReadonly) return

        var total = 0
        val start = System.currentTimeMillis()
        logger.info { "Migration process begin:" }

        // Indexes stay removed while migrations run and are rebuilt by initUniqueProperties
        // afterwards.
        removeUniquePropertyIndexes(store)

        val allMigrations = legacyTransactional {
            getAllMigrations()
                .map{MigrationInfo(it, !it.isRepairMigration && isApplied(it.name))}
        }
        printMigrationInfo(allMigrations)
        allMigrations.forEach { migrationInfo ->
            val migration = migrationInfo.migration
            val migrationName = migration.name
            // Repair migrations run on every applyAll and are never saved as applied.
            if (!migration.isRepairMigration && migrationInfo.isApplied) {
                logger.debug("   Migration: $migrationName - Already applied.")
            } else {
                try {
                    // One transaction per migration, so migrations that finished before a failure
                    // stay committed and applied.
                    legacyTransactional { tx ->
                        RefactoringUtil.forceTxnUpgrade()

                        logger.info("   Migration: $migrationName - started!")
                        val startMigr = System.currentTimeMillis()
                        migration.apply()
                        if (!migration.isRepairMigration) {
                            saveAsApplied(migrationName)
                        }
                        tx.flush()
                        val dur = System.currentTimeMillis() - startMigr
                        logger.info("   Migration: $migrationName - applied in ${dur}ms!")
                        total++
                    }
                } catch (ex: Throwable) {
                    logger.error("   Migration: $migrationName - aborted!", ex)
                    logger.error("All sequential migration abort!")
                    // The original exception is only logged; the thrown one carries no cause, and
                    // later migrations and reindexing are skipped.
                    throw RuntimeException("Fail on jetPass migration! See logs for errors!")
                }
            }
        }
        val dur = System.currentTimeMillis() - start
        logger.info("Total migrations applied: $total in ${dur}ms.")

        logger.info { "Start reindex..." }
        val reindexStart = System.currentTimeMillis()

        initUniqueProperties(store)

        val reindexDur = System.currentTimeMillis() - reindexStart
        logger.info { "Reindex completed in $reindexDur ms" }

        // The row for ClearAuthEvents is written only inside the callback given to start, in its
        // own transaction.
        legacyTransactional {
            val migrationName = ClearAuthEvents::class.java.name
            if (!isApplied(migrationName)) {
                ClearAuthEvents.start {
                    legacyTransactional {
                        saveAsApplied(migrationName)
                    }
                }
            }
        }
    }

    fun isApplied(migrationName: String): Boolean {
        return legacyTransactional {
            // A migration counts as applied exactly when a row with its name exists.
            XdDatabaseMigration.query(XdDatabaseMigration::name eq migrationName).isNotEmpty
        }
    }

    fun reapply(migrationName: String) {
        legacyTransactional {
            // Deleting the row makes the next applyAll run the migration again.
            XdDatabaseMigration.query(XdDatabaseMigration::name eq migrationName).firstOrNull()?.delete()
        }
    }

    /**
     * Opens no transaction itself; the caller must already be inside one.
     */
    internal fun saveAsApplied(migrationName: String) {
        XdDatabaseMigration.new(migrationName)
    }

    private fun printMigrationInfo(migrations: Iterable<MigrationInfo>) {
        val migrText = buildString {
            append("List of all available data migrations (R - repair, A - applied, tab - plugin):\n")
            for (info in migrations) {
                when {
                    // The repair marker wins over the applied marker.
                    info.migration.isRepairMigration -> append(" R \t")
                    info.isApplied -> append(" A \t")
                    else -> append("\t")
                }
                if (info.migration is PluggedMigration) append("  ")
                append(info.migration.name)
                append('\n')
            }
        }
        logger.info(migrText)
    }
}
