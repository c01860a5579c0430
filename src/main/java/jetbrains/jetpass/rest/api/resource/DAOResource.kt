/*
 * Serves a DAO's items as a generic JAX-RS root resource: it lists all items as a JSON page, looks
 * one up by id or by name, and offers query-assist suggestions. A lookup does not fetch the
 * entity. It returns a DAOEntitySubresource that holds a resolver lambda, and the entity is
 * loaded, or NotFoundException is thrown, only when one of that subresource's request methods
 * calls it. Each entity subresource exposes linked child collections through LinkDAOSubresource
 * instances, chosen by matching their path. Those instances read request bodies with the
 * ObjectMapper taken from the injected Providers and run their writes through daoAction closures.
 */
package jetbrains.jetpass.rest.api.resource

import com.fasterxml.jackson.databind.ObjectMapper

import java.util.Locale

import javax.servlet.http.HttpServletRequest
import javax.ws.rs.DELETE
import javax.ws.rs.GET
import javax.ws.rs.NotFoundException
import javax.ws.rs.POST
import javax.ws.rs.Path
import javax.ws.rs.PathParam
import javax.ws.rs.Produces
import javax.ws.rs.QueryParam
import javax.ws.rs.WebApplicationException
import javax.ws.rs.core.Context
import javax.ws.rs.core.MediaType
import javax.ws.rs.core.Response
import javax.ws.rs.core.UriInfo
import javax.ws.rs.ext.Providers

import jetbrains.jetpass.api.IdItem
import jetbrains.jetpass.dao.api.DAO
import jetbrains.jetpass.dao.api.NamedDAO
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.dao.query.QueryAssistProvider
import jetbrains.jetpass.oauth2.rest.security.OAuth
import jetbrains.jetpass.rest.api.metadata.LinkSubresourceMetaData
import jetbrains.jetpass.rest.api.metadata.RootResourceMetaData
import jetbrains.jetpass.rest.api.metadata.collectMetaData
import jetbrains.jetpass.rest.api.metadata.getPathAnnotation
import jetbrains.jetpass.rest.dto.QueryAssistJSON
import jetbrains.jetpass.sequence.Sequence
import jetbrains.jetpass.sequence.impl.asHubSequence
import jetbrains.jetpass.service.api.JetPassMainApp
import jetbrains.jetpass.spring.SpringUtils
import jetbrains.mps.webr.rpc.rest.json.runtime.fieldQuery.RequestFieldQuery

import org.jetbrains.mazine.infer.type.parameter.inferTypeParameterClass

abstract class DAOResource<I : IdItem, J : I, D : DAO<I>> {
    companion object {
        /**
         * Declared to return Nothing, so a call can stand as the body of any overriding member,
         * whatever its declared type.
         */
        fun UNSUPPORTED(): Nothing {
            throw UnsupportedOperationException()
        }
    }

    val api: JetPassDAOContainer by SpringUtils.bean()
    val jetPass: JetPassMainApp by SpringUtils.bean()

    @Context
    lateinit var providers: Providers

    open val type: Class<I> = DAOResource::class.java.inferTypeParameterClass("I", javaClass)
    open val jsonType: Class<J> = DAOResource::class.java.inferTypeParameterClass("J", javaClass)
    open val typeName: String get() = type.simpleName
    open val itemsPropertyName: String by lazy {
        // Strips the slashes from the class's @Path value, so @Path("/users/") gives "users", the
        // property name under which getAll lists the items.
        javaClass.getPathAnnotation().value.removePrefix("/").removeSuffix("/")
    }

    /**
     * Looked up on first use only, because providers is injected after construction; it resolves
     * the JSON context resolver and asks it for a general-purpose mapper.
     */
    val objectMapper: ObjectMapper by lazy {
        providers
            .getContextResolver(ObjectMapper::class.java, MediaType.valueOf("application/json;charset=UTF-8"))
            .getContext(Any::class.java)
    }


    abstract val dao: D

    open fun getMetaData(): RootResourceMetaData = collectMetaData(this)

    @Path("/{id}")
    fun byID(@PathParam("id") id: String): DAOEntitySubresource = createEntitySubResource(id) {
        // The lambda runs only when the subresource handles a request, so a missing id yields 404
        // at that point, e.g. "User with id="42" was not found".
        dao.get(id) ?: throw NotFoundException("$typeName with id=\"$id\" was not found")
    }

    @Path("/byname/{name}")
    fun byName(@PathParam("name") name: String): DAOEntitySubresource = createEntitySubResource(name) {
        // A DAO that is not a NamedDAO answers by-name lookups with 404, whereas queryAssist
        // answers 501 for an unsupported DAO.
        val namedDAO = dao as? NamedDAO<*> ?: throw NotFoundException("Find $typeName by name is not supported")
        @Suppress("UNCHECKED_CAST")
        namedDAO.getFirstByName(name) as I? ?: throw NotFoundException("$typeName with name=\"$name\" was not found")
    }

    /**
     * The default ignores key; overrides receive the raw id or name alongside the resolver.
     */
    open fun createEntitySubResource(key: String, resolve: () -> I) = DAOEntitySubresource(resolve)

    @GET
    @Produces("application/json;charset=UTF-8")
    open fun getAll(@Context request: HttpServletRequest, @Context info: UriInfo): Response =
        RequestFieldQuery(request, jetPass.defaultTop).let { fieldQuery ->
            info.absolutePath.let { resourceURI ->
                dao.getAll(request).asJSONPage<I, J>(itemsPropertyName, resourceURI, fieldQuery).let {
                    Response.ok(it).build()
                }
            }
        }

    /**
     * An extension on D, so overrides can filter by request while still calling DAO members
     * directly; the default ignores the request.
     */
    open fun D.getAll(request: HttpServletRequest): Sequence<I> = getAllItems()

    @GET
    @Path("/queryAssist")
    @Produces("application/json;charset=UTF-8")
    open fun queryAssist(
        @QueryParam("query") query: String?, @QueryParam("caret") caret: Int?,
        @Context request: HttpServletRequest
    ): QueryAssistJSON {
        val provider = dao as? QueryAssistProvider ?: throw WebApplicationException(Response.Status.NOT_IMPLEMENTED)
        val querySafe = query ?: ""
        // A missing caret or one past the end is clamped to the query length, e.g. query "abc"
        // with caret 7 or no caret gives 3.
        val caretSafe = caret?.takeIf { it <= querySafe.length } ?: querySafe.length
        val fieldQuery = RequestFieldQuery(
            request, jetPass.defaultTop, setOf("suggestions")
        )
        return provider.evalWithQueryAssist(querySafe, DAOResourceQueryAssistClosure(querySafe, caretSafe, fieldQuery))
    }

    fun <JSON> HttpServletRequest.readBody(clazz: Class<JSON>): JSON {
        // Deserializes the whole input stream into clazz; the servlet stream can be consumed only
        // once per request.
        return objectMapper.readValue(this.inputStream, clazz)
    }

    /**
     * An inner class, so its methods reach dao, jetPass and objectMapper of the enclosing
     * resource; resolveEntity is called anew in each request method.
     */
    @OAuth
    open inner class DAOEntitySubresource(val resolveEntity: () -> I) {

        @GET
        @Produces("application/json;charset=UTF-8")
        open fun getOne(@Context request: HttpServletRequest): Response {
            return Response.ok(restDAOAction<I, J>(request, DAOResourceDAOEntitySubresourceGetOneClosure(this))).build();
        }

        /**
         * Empty by default, so every link path gets 404 unless a subclass supplies links.
         */
        open val links: List<LinkDAOSubresource<*,*>> = listOf()

        @Path("/{link}")
        fun getLinkSubresource(@PathParam("link") link: String): LinkDAOSubresource<*,*> =
            links.find { it.path == link } ?: throw NotFoundException()

        abstract inner class LinkDAOSubresource<CI : Any, CJ : CI>(
            val linkName: String,
            val isDeprecated: Boolean = false
        ) {

            abstract val linkDAO: LinkDAO<I, CI, CJ>

            open val childJSONType: Class<CJ> = LinkDAOSubresource::class.java.inferTypeParameterClass("CJ", javaClass)
            // E.g. linkName "Group" gives "groups", which serves both as the JSON list property
            // and as the URL path segment.
            open val itemsPropertyName: String = linkName.lowercase(Locale.getDefault()) + "s"
            open val path: String get() = itemsPropertyName

            open fun getMetaData(): LinkSubresourceMetaData = collectMetaData(this)

            @GET
            @Produces("application/json;charset=UTF-8")
            @OAuth
            fun getElements(@Context request: HttpServletRequest, @Context info: UriInfo): Response {
                // The parent is resolved first, so a missing parent gives 404 before any children
                // are queried; getChildren is an extension scoped to linkDAO, hence the with
                // block.
                return resolveEntity().let { parentEntity ->
                    with(linkDAO) { parentEntity.getChildren(request) }.asHubSequence().let {
                        Response.ok(it.asJSONPage<CI, CJ>(
                            itemsPropertyName, info.absolutePath, RequestFieldQuery(request, jetPass.defaultTop)
                        )).build()
                    }
                }
            }

            fun resolveChild(parentEntity: I, childKey: String, request: HttpServletRequest): CI {
                // A null from findChild becomes 404 naming the link and key, e.g. "Cannot find
                // Group [admins]".
                return with(linkDAO) { parentEntity.findChild(childKey, request) }
                    ?: throw NotFoundException("Cannot find $linkName [$childKey]")
            }

            @GET
            @Produces("application/json;charset=UTF-8")
            @Path("/{key}")
            @OAuth
            fun getElement(@PathParam("key") childKey: String, @Context request: HttpServletRequest): Response {
                return resolveEntity().let { parentEntity ->
                    resolveChild(parentEntity, childKey, request).let { childEntity ->
                        Response
                            .ok(restDAOAction<CI, CJ>(request, DAOResourceDAOEntitySubresourceLinkDAOSubresourceGetElementClosure(childEntity)))
                            .build()
                    }
                }
            }

            @POST
            @Produces("application/json;charset=UTF-8")
            @OAuth
            fun addElement(@Context request: HttpServletRequest, @Context info: UriInfo): Response {
                // The parent is resolved before the body is read, so an unknown parent fails with
                // 404 even when the body is malformed.
                return resolveEntity().let { parentEntity ->
                    request.readBody(childJSONType).let { childEntity ->
                        daoAction<Response>(DAOResourceDAOEntitySubresourceLinkDAOSubresourceAddElementClosure(this, info, parentEntity, childEntity, request))
                    }
                }
            }

            @POST
            @OAuth
            @Path("/{key}")
            @Produces("application/json;charset=UTF-8")
            fun updateElement(
                @PathParam("key") childKey: String,
                @Context request: HttpServletRequest
            ): Response {
                return resolveEntity().let { parentEntity ->
                    request.readBody(childJSONType).let { childBody ->
                        daoAction<Unit>(DAOResourceDAOEntitySubresourceLinkDAOSubresourceUpdateElementClosure(this, parentEntity, childKey, request, childBody))
                        // Replies 200 with an empty body; the update closure's outcome is not
                        // echoed back.
                        Response.ok().build()
                    }
                }
            }

            @DELETE
            @OAuth
            @Path("/{key}")
            @Produces("application/json;charset=UTF-8")
            fun deleteElement(@PathParam("key") childKey: String, @Context request: HttpServletRequest): Response {
                return resolveEntity().let { parentEntity ->
                    daoAction<Unit>(DAOResourceDAOEntitySubresourceLinkDAOSubresourceDeleteElementClosure(this, parentEntity, childKey, request))
                    // As with update, a successful deletion answers 200 with no body.
                    Response.ok().build()
                }
            }
        }

    }
}
