/*
 * Drives one hub migration through UPLOAD, EXTRACT, ANALYSE, RESOLVE, MERGE and DONE, with FAILED
 * reachable from each of the first five. Each interface call wraps its argument in a private event
 * object and fires it, and the handler for the current state reacts to it. A handler queues the
 * background job for the next stage, or finishes the running job on cancel, and then transits. The
 * stage is read from and written to the migration entity, so a new instance resumes where the last
 * one stopped. The environment's migration mode is started just before the merge job is queued,
 * and it is ended again on entering DONE or FAILED.
 */
package jetbrains.jetpass.hub2hub.dnq.stateMachine

import java.nio.file.Path

import jetbrains.exodus.env.HubEnvironment
import jetbrains.jetpass.dao.api.permissionCache.PermissionCacheUpdater
import jetbrains.jetpass.hub2hub.conflicts.ConflictReport
import jetbrains.jetpass.hub2hub.dnq.XdHubMigration
import jetbrains.jetpass.hub2hub.dnq.XdHubMigrationState
import jetbrains.jetpass.hub2hub.dnq.persist
import jetbrains.jetpass.hub2hub.dnq.restore
import jetbrains.jetpass.hub2hub.executors.ExecutorsContainer
import jetbrains.jetpass.hub2hub.jobs.AnalyzeConflictsJob
import jetbrains.jetpass.hub2hub.jobs.ExtractArchiveJob
import jetbrains.jetpass.hub2hub.jobs.JobFactory
import jetbrains.jetpass.hub2hub.jobs.MergeDatabasesJob
import jetbrains.jetpass.hub2hub.stateMachine.StateMachine
import jetbrains.jetpass.spring.SpringUtils

class HubMigrationSMImpl(private val migration: XdHubMigration) :
    StateMachine<XdHubMigrationState>(), HubMigrationSM {

    private val persistentDataEnvironment: HubEnvironment by SpringUtils.bean()
    private val permissionCacheUpdater by SpringUtils.bean<PermissionCacheUpdater>()
    /**
     * Set by fail from the stage at the moment of failure and read when FAILED is entered. Its
     * initial true value only matters if FAILED is entered some other way.
     */
    private var clearHighAddress = true

    override fun describeStates() {
        state(XdHubMigrationState.UPLOAD).onEvent { event ->
            when (event) {
                is ArchiveUploaded -> {
                    // The job is queued before the transition, and EXTRACT then waits for the
                    // Extracted event that the job's completion is expected to fire.
                    JobFactory.queue(ExtractArchiveJob(migration, event.path))
                    transitTo(XdHubMigrationState.EXTRACT)
                }
                is Cancel -> cancel()
                is Failed -> fail(event.message)
            }
        }

        state(XdHubMigrationState.EXTRACT).onEvent { event ->
            when (event) {
                is Extracted -> transitTo(XdHubMigrationState.ANALYSE)
                is Cancel -> {
                    // The running job is found by an id derived from the migration, so cancel
                    // needs no job reference.
                    JobFactory.finish(ExtractArchiveJob.getId(migration))
                    cancel()
                }
                is Failed -> fail(event.message)
            }
        }

        state(XdHubMigrationState.ANALYSE)
            .onEnter { JobFactory.queue(AnalyzeConflictsJob(migration)) }
            .onEvent { event ->
                when (event) {
                    is Analyzed -> {
                        // The report is stored on the entity so that RESOLVE can rebuild it later,
                        // possibly in another instance.
                        migration.report = persist(event.report)
                        transitTo(XdHubMigrationState.RESOLVE)
                    }
                    is Cancel -> {
                        JobFactory.finish(AnalyzeConflictsJob.getId(migration))
                        cancel()
                    }
                    is Failed -> fail(event.message)
                }
            }

        state(XdHubMigrationState.RESOLVE).onEvent { event ->
            when (event) {
                is Resolved -> {
                    val executors = ExecutorsContainer(migration.localJobExecutor, migration.remoteJobExecutor)
                    // With no stored report, or with conflicts still open, nothing happens and the
                    // state stays RESOLVE, so Resolved may be fired again after more conflicts are
                    // settled.
                    migration.report?.let { restore(it, executors) }?.also {
                        if (it.areAllResolved()) {
                            // Migration mode must begin before the merge job runs, and both DONE
                            // and FAILED close it.
                            persistentDataEnvironment.startMigration()
                            JobFactory.queue(MergeDatabasesJob(migration, it, executors))
                            transitTo(XdHubMigrationState.MERGE)
                        }
                    }
                }
                is Cancel -> cancel()
                is Failed -> fail(event.message)
            }
        }

        state(XdHubMigrationState.MERGE).onEvent { event ->
            when (event) {
                is Merged -> transitTo(XdHubMigrationState.DONE)
                is Cancel -> {
                    JobFactory.finish(MergeDatabasesJob.getId(migration))
                    cancel()
                }
                is Failed -> fail(event.message)
            }
        }

        state(XdHubMigrationState.DONE).onEnter {
            // The high address is cleared before migration mode ends, which is the reverse of the
            // order FAILED uses.
            HubEnvironment.clearHighAddress(persistentDataEnvironment)
            persistentDataEnvironment.endMigration()
            migration.removeDatabaseFolder()
            permissionCacheUpdater.fireReinit("Re-init cache after migration complete")
        }

        state(XdHubMigrationState.FAILED).onEnter {
            // For example, a failure during MERGE gives false here, so the high address is kept
            // and left uncleared.
            persistentDataEnvironment.endMigration(clearHighAddress)
            if (clearHighAddress) {
                HubEnvironment.clearHighAddress(persistentDataEnvironment)
            }
        }
    }

    /**
     * Backed by the entity, so the state survives beyond this object.
     */
    override var currentState: XdHubMigrationState
        get() = migration.state
        set(state) {
            migration.state = state
        }

    override fun archiveUploaded(path: Path) {
        fireEvent(ArchiveUploaded(path))
    }

    override fun cancel() {
        fireEvent(Cancel())
    }

    override fun extracted() {
        fireEvent(Extracted())
    }

    override fun failed(message: String?) {
        fireEvent(Failed(message))
    }

    override fun analyzed(report: ConflictReport) {
        fireEvent(Analyzed(report))
    }

    override fun resolved() {
        fireEvent(Resolved())
    }

    override fun merged() {
        fireEvent(Merged())
    }

    private class ArchiveUploaded(val path: Path)

    private class Extracted

    private class Analyzed(val report: ConflictReport)

    private class Resolved

    private class Merged

    private class Cancel

    private class Failed(val message: String?)

    /**
     * Records the message and picks the clear flag from the stage being left. For example, failing
     * in RESOLVE sets it true, and failing in MERGE sets it false.
     */
    private fun EventDescriptor.fail(message: String?) {
        migration.message = message
        val states = listOf(
            XdHubMigrationState.UPLOAD,
            XdHubMigrationState.EXTRACT,
            XdHubMigrationState.ANALYSE,
            XdHubMigrationState.RESOLVE,
            XdHubMigrationState.DONE
        )
        clearHighAddress = migration.state in states
        transitTo(XdHubMigrationState.FAILED)
    }

    /**
     * Cancel is a failure carrying a fixed message, so a cancelled migration ends in FAILED.
     */
    private fun EventDescriptor.cancel() {
        fail("Cancelled by user")
    }
}
