/*
 * Pulls new Jenkins builds for one change processor and links their commits to issues. tryPrepare
 * reads the job and the stored last build id, asks the server for the builds since then, and keeps
 * them in rawBuilds. process runs only on that prepared list: it advances the stored build id and
 * date, hands commit changes to the VCS changes service, and then passes the raw builds to the
 * builds service. So tryPrepare must return true before process is called, and each pull
 * overwrites rawBuilds.
 */
package jetbrains.youtrack.integration.jenkins.impl

import com.offbytwo.jenkins.helper.Range
import com.offbytwo.jenkins.model.Build
import jetbrains.charisma.main.isEmpty
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.legacy.transactional
import jetbrains.youtrack.integration.jenkins.impl.api.JenkinsEntityNotFoundException
import jetbrains.youtrack.integration.service.pulling.PullAction
import jetbrains.youtrack.integration.service.setProgressMessage
import jetbrains.youtrack.integration.service.setStateMessage
import jetbrains.youtrack.integration.service.vcs.vcsChangesService
import mu.KLogging

class JenkinsPullBuildsWithCommitsAction(private val jenkinsBuildsService: JenkinsBuildsService) : PullAction<JenkinsPipelineContext> {
    companion object : KLogging()

    /**
     * Written by tryPrepare and read by process; it stays empty until a fetch succeeds.
     */
    private var rawBuilds = emptyList<Build>()

    override fun tryPrepare(context: JenkinsPipelineContext): Boolean {
        val processor = context.processor
        val restClient = context.restClient
        /**
         * The processor's fields are persistent, so they are read inside a transaction and copied
         * out before the network calls.
         */
        val (job, buildNumber) = transactional {
            processor.job to processor.jenkinsLastBuildId.toInt()
        }

        try {
            val lastCompletedBuild = restClient.getJob(job).lastCompletedBuild.number
            // With last completed build 120 and stored id 100, the difference of 20 becomes the
            // range end. If the stored id is ahead of the server, the difference is negative and
            // an open range from 0 is used.
            val range =
                    if (lastCompletedBuild - buildNumber >= 0) Range.build().to(lastCompletedBuild - buildNumber).build()
                    else Range.build().from(0).build()
            rawBuilds = restClient.getBuilds(job, range)
            return true
        } catch (e: JenkinsEntityNotFoundException) {
            transactional {
                processor.logError(e.localizedMessage)
                processor.setStateMessage(e.localizedMessage)
                context.fail()
            }
        } catch (e: Exception) {
            transactional {
                processor.logException(e, "Failed to process changes: " + e.message, true, true)
            }
        }
        return false
    }

    override fun process(context: JenkinsPipelineContext) {
        val processor = context.processor
        transactional {
            // The DTOs wrap each build together with the processor and are built inside the same
            // transaction that writes the results.
            val builds = rawBuilds.map { JenkinsBuildDTO(processor, it) }

            (builds.maxByOrNull { it.id }
                    )?.let {
                // The highest build id becomes the next starting point, so builds already seen are
                // not fetched again. A missing start time is stored as 0.
                processor.jenkinsLastBuildId = it.id.toInt()
                processor.jenkinsLastBuildDate = it.start ?: 0
            }

            if (builds.isNotEmpty()) {
                processor.logInfo("Processing builds: " + builds.joinToString { it.number ?: "" })
            }

            val changes = builds.flatMap { it.changes }
            if (changes.isEmpty()) {
                processor.setProgressMessage(localizer.localizedMsg("XdJenkinsChangeProcessor.No_new_changes_found"))
            } else {
                processor.logInfo("Processing changes: " + changes.joinToString { it.version ?: "" })
                // The progress message shows the first and last change versions in the order the
                // builds were returned.
                processor.setProgressMessage(localizer.localizedMsg("XdJenkinsChangeProcessor.Link_issues_with_changes", changes.first().version, changes.last().version))
                vcsChangesService.processChanges(processor, changes.asSequence())
            }

            // The raw builds, not the DTOs, go to the builds service, in the same transaction as
            // the change processing.
            jenkinsBuildsService.apply(rawBuilds, processor)
        }
    }
}
