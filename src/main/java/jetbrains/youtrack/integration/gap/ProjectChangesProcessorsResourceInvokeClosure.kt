/*
 * Exposes one project's VCS change processors as a REST collection: GET lists them, POST creates
 * one and {id} reaches a single element. Listing, paging, lookup and creation come from
 * RootEntitySequenceResource and XodusEntityCreator. This class narrows the sequence to the
 * project, binds every applied processor to it and refuses moving one elsewhere. Reads are allowed
 * through project access or the admin read permission, and updates follow the project's update
 * access.
 */
package jetbrains.youtrack.integration.gap

import com.jetbrains.teamsys.dnq.database.EntityOperations
import javax.ws.rs.BadRequestException
import javax.ws.rs.ForbiddenException
import javax.ws.rs.GET
import javax.ws.rs.POST
import javax.ws.rs.Path
import javax.ws.rs.PathParam
import javax.ws.rs.Produces
import javax.ws.rs.QueryParam
import javax.ws.rs.WebApplicationException
import jetbrains.charisma.persistent.Project
import jetbrains.charisma.persistent.security.assertAccess
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.components.impl.entity.RootEntitySequenceResource
import jetbrains.gap.resource.pojo.POJO
import jetbrains.gap.resource.pojo.adapt
import jetbrains.gap.resource.pojo.sourceClazz
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.gaprest.db.resource.XodusEntityCreator
import kotlin.reflect.KClass

class ProjectChangesProcessorsResourceInvokeClosure internal constructor(private val item: Project, private val resource: ProjectChangesProcessorsResource) : RootEntitySequenceResource<ChangesProcessor>, XodusEntityCreator<ChangesProcessor> {
    public override val baseType: KClass<out ChangesProcessor> get() {
        return ChangesProcessor::class
    }

    override fun doApply(entity: ChangesProcessor): ChangesProcessor {
        // The base apply runs first. The request is then refused if the incoming entity provides
        // ProjectChangesProcessorsResourceInvokeDoApplyClosure1x1 and the applied result names
        // another project.
        val result = (super<RootEntitySequenceResource>.doApply(entity))
        // a processor may not be moved to another project
        if (entity.provides(ProjectChangesProcessorsResourceInvokeDoApplyClosure1x1) && result.project != item) throw ForbiddenException()
        // Otherwise the project is always set here, so a processor applied through this resource
        // ends up bound to it even when the request named none.
        result.project = item
        return result
    }

    override fun doDelete(entity: ChangesProcessor) {
        // Deletion removes the underlying stored entity directly.
        EntityOperations.remove(entity.entity)
    }

    override fun getAll(): Sequence<ChangesProcessor> {
        // Only processors of this project, taken from the resource's full processor collection,
        // are listed.
        return ChangesProcessor.filterByProject(resource.changesProcessors, item)
    }

    override fun assertUpdateAccess() {
        item.assertUpdateAccess()
    }

    override fun assertAccess() {
        // Either condition suffices, so an admin with ADMIN_READ_APP can read a project's
        // processors without project access.
        assertAccess(item.canAccess() || xdLoggedInUser.hasPermission(Permission.ADMIN_READ_APP))
    }

    @GET
    @Produces("application/json")
    public override fun get(@QueryParam("query") query: String?, @QueryParam("\$skip") skip: Int?, @QueryParam("\$top") top: Int?): List<Entity> {
        return (super<RootEntitySequenceResource>.get(query, skip, top))
    }

    @POST
    @Produces("application/json")
    public override fun post(entity: Entity?): Entity {
        // a kind that is no processor is refused as the creator refuses it: doApply's parameter would fail the cast first
        (entity as? POJO)?.adapt<Entity>(baseType.java)?.let { if (it !is ChangesProcessor) throw BadRequestException("Can't create entity of type ${sourceClazz(it)}: subtype of ${baseType.java} expected") }
        // A null or non-POJO body skips the type check and goes straight to the base post.
        return (super<RootEntitySequenceResource>.post(entity))
    }

    @Path("{id}")
    public override fun getElementById(@PathParam("id") id: String): Any {
        return (super<RootEntitySequenceResource>.getElementById(id))
    }

    override fun applySecurity(values: Sequence<ChangesProcessor>): Sequence<ChangesProcessor> {
        return (super<RootEntitySequenceResource>.applySecurity(values))
    }

    override fun assertDeleteAccess(entity: ChangesProcessor?) {
        (super<RootEntitySequenceResource>.assertDeleteAccess(entity))
    }

    /**
     * Each override names its supertype explicitly: create comes from XodusEntityCreator, the
     * others from RootEntitySequenceResource.
     */
    override fun create(clazz: Class<out ChangesProcessor>, vararg args: Any): ChangesProcessor {
        return (super<XodusEntityCreator>.create(clazz, *args))
    }

    override fun doCreate(entity: ChangesProcessor): ChangesProcessor {
        return (super<RootEntitySequenceResource>.doCreate(entity))
    }

    override fun elementNotFound(id: String): WebApplicationException {
        return (super<RootEntitySequenceResource>.elementNotFound(id))
    }

    override fun filterAll(query: String?): Sequence<ChangesProcessor> {
        return (super<RootEntitySequenceResource>.filterAll(query))
    }

    override fun getElementResource(element: ChangesProcessor): Any {
        return (super<RootEntitySequenceResource>.getElementResource(element))
    }

    public override val defaultTopValue: Int get() {
        return (super<RootEntitySequenceResource>.defaultTopValue)
    }
}
