/*
 * REST resource at path "agiles" for agile boards, mapping stored XdAgile entities to the Agile
 * type. It lists every board, creates boards from a named template or from the posted entity, and
 * clones a board at POST {id}/clone. Each board gets an anonymous element resource that sends
 * sub-paths to backlog, issue and subscription resources and removes the board through its sprint
 * logic. Guests fail the root update check before any write.
 */
package jetbrains.youtrack.agile.rest

import javax.ws.rs.BadRequestException
import javax.ws.rs.ForbiddenException
import javax.ws.rs.NotFoundException
import javax.ws.rs.POST
import javax.ws.rs.Path
import javax.ws.rs.PathParam
import javax.ws.rs.core.Context
import javax.ws.rs.core.UriInfo

import jetbrains.charisma.main.findById
import jetbrains.charisma.main.gapStoreProvider
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.components.impl.DelegateBasedSubResourceGetter
import jetbrains.gap.resource.get
import jetbrains.gap.resource.defaultSecurityFilter
import jetbrains.gap.resource.pojo.POJO
import jetbrains.gap.resource.pojo.adapt
import jetbrains.gap.resource.pojo.sourceClazz
import jetbrains.gap.resource.components.impl.entity.RootSequenceElementResource
import jetbrains.youtrack.agile.Localization
import jetbrains.youtrack.agile.persistence.AgileCloner
import jetbrains.youtrack.agile.persistence.XdAgile
import jetbrains.youtrack.agile.persistence.builder.AgileBoardBuilder
import jetbrains.youtrack.agile.settings.Agile
import jetbrains.youtrack.agile.templates.AgileTemplates
import jetbrains.youtrack.api.rest.RestPublic
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.gaprest.db.XodusDatabase
import jetbrains.youtrack.gaprest.db.mapping.SimpleTypeMapping
import jetbrains.youtrack.gaprest.db.resource.XodusRootEntitySequenceResource
import jetbrains.youtrack.gaprest.db.util.find
import jetbrains.youtrack.gaprest.filters.ReadWriteTransactional
import jetbrains.youtrack.gaprest.transientEntityStore
import jetbrains.youtrack.persistent.profile

import org.springframework.beans.factory.annotation.Autowired

@RestPublic
@Path("agiles")
class AgileResource : XodusRootEntitySequenceResource(
        gapStoreProvider,
        SimpleTypeMapping(XdAgile, Agile::class.java),
        defaultSecurityFilter) {

    /**
     * Queries every entity of XdAgile's type and wraps each one through typeMapping. The sequence
     * is lazy, so wrapping happens only as the sequence is read.
     */
    override fun getAll(): Sequence<DatabaseEntity> {
        return transientEntityStore.queryEngine.queryGetAll(XdAgile.entityType).asSequence().map { typeMapping.wrap(it) }
    }

    /**
     * Injected by JAX-RS per request. doCreate reads the "template" key from it through the
     * imported get extension.
     */
    @Context
    private lateinit var args: UriInfo

    /**
     * Injected by Spring and used only by cloneBoard. Because it is lateinit, reading it before
     * injection throws.
     */
    @Autowired
    lateinit var agileCloner: AgileCloner
    /**
     * Read again from the logged-in user's profile on every access. Only the template path that
     * has no projects uses it.
     */
    private val projectsForNewAgile: List<XdProject>
        get() = xdLoggedInUser.profile.relatedProjects

    /**
     * Root-level check: guests get a ForbiddenException and every other user passes. Each board's
     * own check is in the element resource below.
     */
    override fun assertUpdateAccess() {
        if (xdLoggedInUser.isGuest) {
            throw ForbiddenException(Localization.guestCantUseAgile())
        }
    }

    // with a template, the board is built from the given projects and name when provided, otherwise from the user's related projects
    override fun doCreate(entity: DatabaseEntity): DatabaseEntity {
        val templateName: String? = args.get("template")

        // A null or empty template name skips this block and falls through to generic creation.
        if (!templateName.isNullOrEmpty()) {
            // Names must match exactly and the first match is used. An unknown name gives a 400
            // response.
            val template = AgileTemplates.templates.find { t -> t.name == templateName }
                    ?: throw BadRequestException(Localization.noTemplateWithName(templateName ?: ""))
            return if (entity.provides(Agile::projects)) {
                with(entity as Agile) {
                    // The visibility check runs only when the flag was sent and either the flag is
                    // true or visibleFor is set.
                    if (provides(Agile::visibleForProjectBased) && (visibleForProjectBased || visibleFor != null)) {
                        Agile.assertVisibilityAllowed()
                    }
                    // Each referenced project is resolved to its persistent entity, and an
                    // unresolved one fails the !! check. A name is also required on this path.
                    val projects = projects.map { it.find()!!.xdEntity }
                    val name = name!!
                    val builder = AgileBoardBuilder()
                            .withName(name)
                            .withProjects(projects)
                            .withCreator(xdLoggedInUser)
                            .withExtensions(template.extensions)
                    // A backlog field that was sent, even as null, wins over the template.
                    // Otherwise the template builds a backlog from the projects, the name and the
                    // creator.
                    val backlog = if (provides(Agile::backlog)) {
                        backlog?.find()?.xdEntity
                    } else {
                        template.getBacklog(projects, name, xdLoggedInUser)
                    }
                    // The template configures the builder before build. updateFrom then copies the
                    // posted fields over the template defaults, so it has to come after build.
                    val agileEntity = template.apply(builder.withBacklog(backlog)).build().entity
                    XodusDatabase.wrap(Agile::class.java, agileEntity).apply {
                        updateFrom(entity)
                    }
                }
            } else {
                // Without projects, the template builds from the user's related projects, and no
                // posted fields are applied.
                val agileEntity = template.getAgileBuilder(projectsForNewAgile).build().entity
                XodusDatabase.wrap(Agile::class.java, agileEntity)
            }
        }
        // Generic path: the posted object is adapted to the base type, and its source class must
        // be a subtype of it, otherwise the request gets a 400. The new entity then copies the
        // adapted values.
        val baseType = baseType.java
        val value = (entity as POJO).adapt(baseType) as DatabaseEntity
        val clazz = value.sourceClazz()
        if (!baseType.isAssignableFrom(clazz)) {
            throw BadRequestException(Localization.cantCreateEntityOfType(clazz, baseType))
        }

        return create(clazz).apply {
            updateFrom(value)
        }
    }

    @Path("{id}/clone")
    @POST
    fun cloneBoard(@PathParam("id") id: String): Agile {
        // The checks run in order: guest check, existence, read access, then update access on the
        // source board.
        assertUpdateAccess()
        val agile = findById(Agile::class, id)
        // A null lookup also fails this type comparison, so both a missing id and an id of a
        // non-Agile entity give a 404.
        if (agile?.entity?.persistentEntity?.type != "Agile") {
            throw NotFoundException("Agile $id can not be found")
        }
        (agile!!).assertAccess()
        agile.assertUpdateAccess()

        // The cloner works on the persistent entity, and the copy is returned wrapped as an Agile.
        val clonedAgile = agileCloner.clone(agile.xdEntity).entity
        return XodusDatabase.wrap(Agile::class.java, clonedAgile)
    }

    override fun getElementResource(element: DatabaseEntity): Any {
        return object : RootSequenceElementResource<DatabaseEntity>(element, this@AgileResource),
                DelegateBasedSubResourceGetter<DatabaseEntity> {
            /**
             * Reading the entity runs inside a read-write transaction.
             */
            @ReadWriteTransactional
            override fun getEntity(): Entity = super.getEntity()

            /**
             * Known names go to dedicated resources, and any other path goes to the delegate
             * getter's default.
             */
            override fun doGetSubResource(path: String): Any {
                return when (path) {
                    "issuesGetter" -> AgileIssuesGetterResource(element as Agile)
                    "backlogIssueTree" -> {
                        (element as Agile).backlog?.let {
                            // With no backlog the result is a NullBacklogResource. Otherwise
                            // flatBacklog chooses the flat resource over the tree resource.
                            if (!element.flatBacklog) {
                                AgileBacklogTreeResource(element)
                            } else {
                                FlatBacklogResource(element)
                            }
                        } ?: NullBacklogResource()
                    }
                    "backlogSubscription" -> AgileBacklogSubscriptionResource(element as Agile)
                    "sprintSubscription" -> AgileSprintSubscriptionResource(element as Agile)
                    else -> super<DelegateBasedSubResourceGetter>.doGetSubResource(path)
                }
            }

            override fun assertUpdateAccess() {
                // Users who can update return right away. Everyone else gets the outcome of the
                // board's own assertUpdateAccess.
                if ((element as Agile).canUpdate()) {
                    return
                }
                (element as Agile).assertUpdateAccess()
            }

            override fun doDelete(): DatabaseEntity? {
                // Update access is checked before the sprint logic removes the board. The method
                // returns null rather than the removed entity.
                val agile = element as Agile
                agile.assertUpdateAccess()
                agile.xdEntity.let { it.sprintLogic.removeAgile(it) }
                return null
            }

            /**
             * Binds the {path} segment and passes it to the DelegateBasedSubResourceGetter
             * implementation.
             */
            @Path("{path}")
            override fun getSubResource(@PathParam("path") path: String): Any {
                return super<DelegateBasedSubResourceGetter>.getSubResource(path)
            }
        }
    }
}
