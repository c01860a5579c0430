/*
 * Queues a single background recalculation of issue underestimation for all projects when the
 * application reports the running state and the flag is set. The flag is switched off as the job
 * is queued, so each enabling leads to one pass.
 */
package jetbrains.youtrack.timetracking.refactorings

import jetbrains.charisma.persistence.customfields.userActionJobProcessor
import jetbrains.exodus.core.execution.Job
import jetbrains.youtrack.api.application.ApplicationState
import jetbrains.youtrack.api.application.ApplicationStateListener
import jetbrains.youtrack.core.legacy.transactional
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.timetracking.persistence.calculateUnderEstimation
import kotlinx.dnq.query.toList
import org.springframework.stereotype.Component

/**
 * Once enabled by [RefactoringCalculateUnderestimationForIssues], recalculates the underestimation of the issues of
 * every project when the application reaches the running state.
 */
@Component
class CalculateUnderestimationListener : ApplicationStateListener {
    /**
     * The flag is volatile because it is set by one caller and read in the state callback, which
     * may run on a different thread.
     */
    @Volatile
    var enabled = false

    override fun changed(newState: ApplicationState) {
        if (newState == ApplicationState.RUNNING && enabled) {
            // The flag is cleared before queuing, so a later RUNNING notification does not queue
            // another pass.
            enabled = false
            userActionJobProcessor.queue(object : Job() {
                override fun execute() {
                    // The pass runs on the job processor's thread, in one transaction that covers
                    // every project.
                    transactional { XdProject.all().toList().forEach { it.calculateUnderEstimation() } }
                }
            })
        }
    }
}
