/*
 * Extends project sync with direct writes to the Hub project. update runs the base update first
 * and then rewrites the Hub project from dtoBuilder. remove deletes the Hub project first and then
 * runs the base remove. Both find the Hub id through ringDataStore, and a missing mapping only
 * logs a warning while the base step still runs. isMutable keeps both writes away from the global
 * Hub project.
 */
package jetbrains.youtrack.ring.export.adapter

import jetbrains.charisma.ring.ringDataStore
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.ring.client.ringApi
import jetbrains.youtrack.ring.impl.hubGlobalProjectUuid
import mu.KLogging

class ProjectEmbeddedHubSyncAdapter : ProjectHubSyncAdapter() {
    companion object : KLogging()

    override fun update(youtrackEntity: XdProject) {
        /**
         * The base update runs first and runs whether or not a Hub mapping is found.
         */
        super.update(youtrackEntity)
        val dataStore = ringDataStore
        val hubProject = dataStore.getProjectRingId(youtrackEntity)
        if (hubProject != null) {
            if (isMutable(hubProject)) {
                // The update goes through ringApi.projectDAO, while the delete below uses the
                // inherited projectClient.
                ringApi.projectDAO.update(hubProject, dtoBuilder.buildProject(youtrackEntity))
            }
        } else {
            logger.warn("Project ${youtrackEntity.getDisplayName()} has invalid or missing Hub mappings, skipping update")
        }
    }

    override fun remove(youtrackEntity: XdProject) {
        val dataStore = ringDataStore
        // The Hub id is looked up before super.remove runs.
        val hubProject = dataStore.getProjectRingId(youtrackEntity)
        if (hubProject != null) {
            if (isMutable(hubProject)) {
                projectClient.deleteProject(hubProject, null)
            }
        } else {
            logger.warn("Project ${youtrackEntity.getDisplayName()} has invalid or missing Hub mappings, unable to delete it in Hub")
        }
        // The base removal runs in every case: after a delete, after a skipped global project, and
        // after a missing mapping.
        super.remove(youtrackEntity)
    }

    // the global Hub project is never changed or deleted from here
    private fun isMutable(projectUuid: String) =
            hubGlobalProjectUuid != projectUuid
}
