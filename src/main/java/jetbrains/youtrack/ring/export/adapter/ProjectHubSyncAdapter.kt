/*
 * Mirrors YouTrack projects into Hub: each project becomes a Hub resource whose id is stored in
 * the project's hubUuid, and that resource is attached to a Hub project. The Hub project comes
 * from an export spec, from a key or name match, or is newly created. bulkExport fetches the ids
 * of this service's resources once, updates projects already among them and adds the rest. add
 * reports failures as a result value; update and remove act on the stored hubUuid and only log
 * when it is null. The Any-typed overrides cast to XdProject, so an entity of another type throws
 * ClassCastException.
 */
package jetbrains.youtrack.ring.export.adapter

import javax.ws.rs.WebApplicationException

import jetbrains.jetpass.api.security.Project
import jetbrains.jetpass.client.Filter
import jetbrains.jetpass.client.accounts.Partial
import jetbrains.jetpass.client.accounts.ProjectClient
import jetbrains.jetpass.dao.api.ItemNotFoundException
import jetbrains.jetpass.dao.api.NotUniqueFieldException
import jetbrains.jetpass.rest.dto.ResourceJSON
import jetbrains.youtrack.api.ring.HubExportResult
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.persistent.XdProjectExportSpec
import jetbrains.youtrack.ring.client.hubClient
import jetbrains.youtrack.ring.client.ringApi
import jetbrains.youtrack.ring.export.FailureExportResult
import jetbrains.youtrack.ring.export.SuccessExportResult
import jetbrains.youtrack.ring.export.dto.ProjectDtoBuilder
import jetbrains.youtrack.ring.hubUuid
import jetbrains.youtrack.ring.persistence.persistentLog
import jetbrains.youtrack.ring.persistence.ringSettings

import kotlinx.dnq.query.filter
import kotlinx.dnq.query.firstOrNull

import mu.KLogging

open class ProjectHubSyncAdapter : XdEntityHubSyncAdapter<Any>() {

    companion object : KLogging()

    protected val dtoBuilder = ProjectDtoBuilder()

    private val resourceClient get() = hubClient.accountsClient.resourceClient

    protected val projectClient get() = hubClient.accountsClient.projectClient

    override fun bulkExport(entities: Iterable<Any>) {
        // One query with top Int.MAX_VALUE that asks only for ids, so the membership check below
        // needs no request per project.
        val projects = Filter().apply {
            query("service: ${ringSettings.serviceId}")
            top(Int.MAX_VALUE)
        }.let {
            @Suppress("UNCHECKED_CAST")
            resourceClient.getResourcePage(it, Partial.resource(Partial.Resource.ID)).resources
        }.map { it.id }

        for (entity in entities) {
            entity as XdProject // <- it should! Otherwise - exception must be thrown!

            // A project with a null hubUuid, or one whose resource is not among this service's
            // resources, is exported as new; the result of add is discarded here.
            if (projects.contains(entity.hubUuid)) {
                try {
                    update(entity)
                } catch (e: WebApplicationException) {
                    // Hub's error body is read as text so the log shows the server's message; the
                    // loop then goes on with the next project.
                    val response = e.response.readEntity(String::class.java)
                    logger.warn(response, e)
                    persistentLog.warn("Got error while exporting data into Hub: $response")
                } catch (e: Exception) {
                    logger.warn("", e)
                    persistentLog.warn("Got error while exporting data into Hub: ${e.message}")
                }
            } else {
                add(entity)
            }
        }
    }
    
    /**
     * The resource is created (or linked on conflict) and its id saved before the project link, so
     * a later linking failure still leaves hubUuid set. An existing Hub project is preferred over
     * creating one.
     */
    open fun add(youtrackEntity: XdProject): HubExportResult {
        try {
            val hubResource = addResource(youtrackEntity)
            youtrackEntity.hubUuid = hubResource.id

            try {
                val hubProject = findProjectToLinkWith(youtrackEntity) ?: projectClient.createProject(dtoBuilder.buildProject(youtrackEntity), null)
                retry { ringApi.projectDAO.addResource(hubProject.id, hubResource.id!!) }
            } catch (e: NotUniqueFieldException) {
                retry {
                    val project = findProjectToLinkWith(youtrackEntity)!!
                    ringApi.projectDAO.addResource(project.id, hubResource.id!!)
                }
            }

            return SuccessExportResult(hubResource.id!!, "${youtrackEntity.getDisplayName()} exported into Hub")
        } catch (e: Exception) {
            return FailureExportResult("The following project cannot be exported to Hub: ${youtrackEntity.getDisplayName()}", e)
        }
    }

    open fun update(youtrackEntity: XdProject) {
        val resourceId = youtrackEntity.hubUuid
        if (resourceId != null) {
            val resource = dtoBuilder.build(youtrackEntity)
            resource.id = resourceId
            // The whole DTO is sent with its id forced to the stored hubUuid, so Hub overwrites
            // that resource rather than creating one.
            retry { ProjectHubSyncAdapterUpdateClosure(resourceId, resource)() }
        } else {
            logger.warn("No associated Hub resource found for YouTrack project ${youtrackEntity.getDisplayName()}")
        }
    }

    open fun remove(youtrackEntity: XdProject) {
        val resourceId = youtrackEntity.hubUuid
        if (resourceId != null) {
            try {
                ringApi.resourceDAO.delete(resourceId)
            } catch (e: ItemNotFoundException) {
                logger.info("Skipping resource $resourceId removal. Resource doesn't exist in Hub.")
            }
        } else {
            logger.warn("No associated Hub resource found for YouTrack project ${youtrackEntity.getDisplayName()}")
        }
    }

    /**
     * A 409 conflict means a clashing resource already exists, so it is linked instead of failing;
     * any other HTTP error is logged and rethrown.
     */
    private fun addResource(project: XdProject): ResourceJSON {
        val json = dtoBuilder.build(project)
        try {
            val hubResource = retry { resourceClient.createResource(json, null) }
            logger.info("Project ${project.getDisplayName()} exported as Hub resource '${hubResource.name}' with UUID ${hubResource.id}")
            return hubResource
        } catch (e: WebApplicationException) {
            logger.warn("Hub resource export failed: ${e.response.readEntity(String::class.java)}")

            if (e.response.status == 409) {
                return findResourceToLinkWith(json)
            }

            throw e
        }
    }

    /**
     * Looks up by exact name first, then by a key query, taking the first item found; the !! on
     * name throws if the DTO has none.
     */
    private fun findResourceToLinkWith(localProject: ResourceJSON): ResourceJSON {
        val name = localProject.name!!
        var resource = resourceClient.getResourceByName(name, null)

        if (resource == null) {
            val resources = Filter().apply {
                query("key: {${localProject.key}}")
            }.let { resourceClient.getResourcePage(it, null).items }

            if (resources.isNotEmpty()) {
                return resources[0]
            }

            // Neither the name nor the key matched, so there is nothing to link and the export
            // fails.
            throw IllegalStateException("Resource ${localProject.name} can't be exported into Hub: conflict has been detected and there's nothing suitable to link with")
        }

        return resource
    }

    /**
     * An export spec naming this project wins; once its Hub project is found the spec is deleted,
     * so it is used only once. If the named project is missing, the spec is kept and the code
     * falls back to matching.
     */
    internal fun findProjectToLinkWith(localProject: XdProject): Project? {
        // Look if there's entry somewhere in DB saying "this project should be exported somewhere"
        val exportSpec = XdProjectExportSpec.all().filter(ProjectHubSyncAdapterFindProjectToLinkWithExportSpecClosure(localProject)).firstOrNull()

        if (exportSpec != null) {
            val hubProject = projectClient.getProject(exportSpec.hubProjectToExportResourceInto, null)
            if (hubProject != null) {
                exportSpec.delete()
                return hubProject
            } else {
                logger.warn("Failed to add resource ${localProject.getDisplayName()} to a project ${exportSpec.hubProjectToExportResourceInto}. Desired project does not seem to exist in Hub")
            }
        }

        // Otherwise we just pick the first project matching by key or name
        return ProjectClient.filter().apply {
            top(Int.MAX_VALUE)
            archived(true)
        }.let { filter ->
            retry(5) {
                projectClient.getProjectPage(filter, null).projects.firstOrNull {
                    it.key.equals(localProject.shortName, true)
                            || it.name.equals(localProject.name, true)
                }
            }
        }
    }


    override fun add(youtrackEntity: Any) = add(youtrackEntity as XdProject)

    override fun update(youtrackEntity: Any) = update(youtrackEntity as XdProject)

    override fun remove(youtrackEntity: Any) = remove(youtrackEntity as XdProject)
}
