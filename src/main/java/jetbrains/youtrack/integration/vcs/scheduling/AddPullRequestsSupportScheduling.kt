/*
 * Migrates old-integration VCS hosting change processors to pull request support in batches on a
 * cron schedule. shouldSchedule reports whether any unattempted processor remains. execute asks
 * each processor's hosting service to add support. It then records the outcome in migrationFailed,
 * and any non-null value drops the processor from the query.
 */
package jetbrains.youtrack.integration.vcs.scheduling

import java.util.Random

import jetbrains.youtrack.core.annotations.LocalScoped
import jetbrains.youtrack.integration.vcs.impl.vcsHostingsServiceRegistry
import jetbrains.youtrack.integration.vcs.persistence.XdVcsHostingChangesProcessor
import jetbrains.youtrack.scheduling.LocalCronScheduling
import jetbrains.youtrack.scheduling.LocalScheduling

import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.filter
import kotlinx.dnq.query.isNotEmpty

import org.springframework.stereotype.Service

@Service
@LocalScoped
class AddPullRequestsSupportScheduling : LocalCronScheduling() {

    /**
     * The seconds field is a random value from 0 to 57, so the job fires once a minute at that
     * second.
     */
    override val cron: String = "${Random().nextInt(58)} */1 * * * ?"

    override fun execute() {
        // At most ten processors are handled per run.
        val processors = getOldProcessorsWithUnsupportedPullRequests().asSequence().take(10).toList()

        for (it in processors) {
            try {
                val service = vcsHostingsServiceRegistry.serviceOf(it)
                // If either check fails, migrationFailed stays null and the processor is retried
                // next run.
                if (service.isEnabled(it.server) && service.isEnabled()) {
                    service.addPullRequestSupport(it)
                    it.migrationFailed = false
                }
            } catch (e: Exception) {
                LocalScheduling.logger.warn(e) { "unable to add support of pull requests to web-hook" }
                // Marking true excludes this processor from later runs, so a failed migration is
                // not retried.
                it.migrationFailed = true
            }
        }
    }

    override fun shouldSchedule(): Boolean {
        return getOldProcessorsWithUnsupportedPullRequests().isNotEmpty
    }

    // Old-integration processors for which no migration attempt has been recorded yet
    private fun getOldProcessorsWithUnsupportedPullRequests(): XdQuery<XdVcsHostingChangesProcessor> {
        return XdVcsHostingChangesProcessor.filter { it.oldIntegration.eq(true).and(it.migrationFailed.eq(null)) }
    }
}
