/*
 * Turns the REST application's DAO resource metadata into an OpenAPI model. generate walks the
 * resources, and addResource derives collection, element, operation and nested link routes through
 * RoutingMetaInf, merging operations per path through add. While it runs, addSchema reflects JSON
 * classes into the shared schemas map, and every $ref name handed out is recorded in referenced.
 * After all paths exist, BasePage is added and each referenced name still lacking a schema gets an
 * empty object schema, so every $ref resolves.
 */
package jetbrains.jetpass.doc.rest

import io.swagger.v3.oas.models.Components
import io.swagger.v3.oas.models.OpenAPI
import io.swagger.v3.oas.models.Operation
import io.swagger.v3.oas.models.PathItem
import io.swagger.v3.oas.models.Paths
import io.swagger.v3.oas.models.info.Contact
import io.swagger.v3.oas.models.info.Info
import io.swagger.v3.oas.models.info.License
import io.swagger.v3.oas.models.media.ArraySchema
import io.swagger.v3.oas.models.media.BinarySchema
import io.swagger.v3.oas.models.media.BooleanSchema
import io.swagger.v3.oas.models.media.Content
import io.swagger.v3.oas.models.media.IntegerSchema
import io.swagger.v3.oas.models.media.MediaType
import io.swagger.v3.oas.models.media.NumberSchema
import io.swagger.v3.oas.models.media.ObjectSchema
import io.swagger.v3.oas.models.media.Schema
import io.swagger.v3.oas.models.media.StringSchema
import io.swagger.v3.oas.models.parameters.Parameter
import io.swagger.v3.oas.models.parameters.RequestBody
import io.swagger.v3.oas.models.responses.ApiResponse
import io.swagger.v3.oas.models.responses.ApiResponses
import io.swagger.v3.oas.models.security.SecurityRequirement
import io.swagger.v3.oas.models.security.SecurityScheme
import io.swagger.v3.oas.models.servers.Server
import java.lang.reflect.Field
import java.lang.reflect.Modifier
import java.lang.reflect.ParameterizedType
import java.util.Calendar
import java.util.Date
import java.util.TreeMap
import javax.xml.bind.annotation.XmlElement
import jetbrains.hub.server.rest.resourceConfig
import jetbrains.jetpass.rest.api.metadata.DefaultMethodMetaData
import jetbrains.jetpass.rest.api.metadata.OperationMetaData
import jetbrains.jetpass.rest.api.metadata.ResourceMetaData
import jetbrains.jetpass.rest.api.metadata.RootResourceMetaData
import jetbrains.jetpass.rest.api.metadata.TypeMetaData
import jetbrains.jetpass.rest.api.resource.DAOResource

/**
 * Route name: jsonType without a trailing ".json", so "x.json" gives "x"; other names stay
 * unchanged.
 */
internal val ResourceMetaData.metaName: String
    get() = jsonType.removeSuffix(".json")

internal fun ResourceMetaData.rootMetaInf(): RoutingMetaInf = RoutingMetaInf(metaName, path.fixURL(), isSecured, emptyList())

// Ensures exactly one leading slash
internal fun String.fixURL(): String = "/" + trimStart('/')

internal val INT_SCHEMA: Schema<Any> = Schema<Any>().type("integer").format("int32")

// Reference to a named schema in the components section
internal val String.ref: Schema<Any>
    get() = Schema<Any>().`$ref`("#/components/schemas/${this}")

/**
 * Both the security scheme's key and its HTTP scheme; secured adds requirements under this key, so
 * the two must match.
 */
private const val BEARER = "bearer"

/**
 * The OpenAPI description of the service's REST resources: every DAO resource of the REST application with its
 * collection (get all, create), element (get, update, delete), operation and link paths, as their metadata
 * (DAOResource.getMetaData) describes them, and a schema for each JSON type, from the fields of its JSON class.
 */
class OpenApiGenerator(private val version: String?,
                       private val homeUrl: String?,
                       private val title: String,
                       private val contactName: String,
                       private val licenseUrl: String) {

    /**
     * Component schemas by name, written out sorted; JSON classes sit under their simple name,
     * pages under their type name.
     */
    private val schemas = TreeMap<String, Schema<*>>()
    private val referenced = HashSet<String>()

    fun generate(): OpenAPI {
        val paths = Paths()
        daoResources().forEach { resource ->
            addSchema(resource.jsonType)
            val metaData = resource.getMetaData()
            addResource(paths, metaData, metaData.rootMetaInf())
        }
        // Done only after all paths are built, because building operations is what fills
        // referenced; page schemas refer to BasePage by name.
        schemas[RoutingPage.BASE_PAGE] = RoutingPage.BASE_PAGE_SCHEMA
        (referenced - schemas.keys).forEach { schemas[it] = ObjectSchema() }
        // Without a home URL, servers is null and omitted; otherwise trailing slashes are trimmed
        // before "/api/rest" is appended.
        return OpenAPI()
            .info(Info().title(title).version(version).contact(Contact().name(contactName)).license(License().name(title).url(licenseUrl)))
            .servers(homeUrl?.let { listOf(Server().url(it.trimEnd('/') + "/api/rest")) })
            .paths(paths)
            .components(Components().schemas(schemas)
                .addSecuritySchemes(BEARER, SecurityScheme().type(SecurityScheme.Type.HTTP).scheme(BEARER)))
    }

    /**
     * Concrete DAOResource classes of the REST config, each built with its no-arg constructor,
     * which must exist; sorting by class name fixes the processing order, and so which class keeps
     * a shared simple name in addSchema.
     */
    private fun daoResources(): List<DAOResource<*, *, *>> = resourceConfig.classes
        .filter { DAOResource::class.java.isAssignableFrom(it) && !Modifier.isAbstract(it.modifiers) }
        .map { it.getDeclaredConstructor().newInstance() as DAOResource<*, *, *> }
        .sortedBy { it.javaClass.name }

    /**
     * Adds the collection path, the element path with an id parameter, and their operations, then
     * recurses into links under the element path so children inherit its id parameters.
     */
    private fun addResource(paths: Paths, metaData: ResourceMetaData, route: RoutingMetaInf) {
        val jsonType = metaData.jsonType
        val root = metaData as? RootResourceMetaData
        val collection = PathItem()
        metaData.getAllMethod?.let {
            val page = RoutingPage(jsonType, metaData.itemsPropertyName)
            schemas[page.typeName] = page.schema()
            collection.get(operation(MethodType.GET_ALL, route, it, page.typeName))
        }
        metaData.createMethod?.let { collection.post(operation(MethodType.CREATE, route, it, jsonType, jsonType)) }
        // For example, a route "/users" named "user" gives "/users/{userId}", itself named
        // "userId", so its summaries read "get one userId".
        val element = route.idSubresource()
        val item = PathItem()
        metaData.getOneMethod?.let { item.get(operation(MethodType.GET_ONE, element, it, jsonType)) }
        root?.updateMethod?.let { item.post(operation(MethodType.UPDATE, element, it, jsonType, jsonType)) }
        metaData.deleteMethod?.let { item.delete(operation(MethodType.DELETE, element, it, null)) }
        add(paths, route, collection)
        add(paths, element, item)
        (metaData.operations + listOfNotNull(root?.queryAssistOperation)).forEach {
            val operationRoute = (if (it.isCollectionOperation) route else element).operation(it)
            // The method string, upper-cased, must name a PathItem.HttpMethod, or valueOf throws
            // IllegalArgumentException.
            add(paths, operationRoute, PathItem().apply { operation(PathItem.HttpMethod.valueOf(it.method.uppercase()), operation(it, operationRoute)) })
        }
        root?.links?.forEach { addResource(paths, it, element.subresourceLink(it)) }
    }

    private fun add(paths: Paths, route: RoutingMetaInf, item: PathItem) {
        if (item.readOperations().isEmpty()) return
        val path = route.path.fixURL()
        // Items without operations add no path. Operations on a path already present are merged
        // into its item, replacing one of the same HTTP method; path parameters are set only on
        // first creation, and are null when empty.
        paths.addPathItem(path, (paths[path] ?: PathItem().parameters(route.parameters.takeIf { it.isNotEmpty() })).also { merged ->
            item.readOperationsMap().forEach { (method, operation) -> merged.operation(method, operation) }
        })
    }

    /**
     * The id is path plus type, e.g. "/users:GET_ALL"; the summary is the type lower-cased with
     * spaces plus the route name, e.g. "get all user". Request and response names become refs
     * recorded in referenced.
     */
    private fun operation(type: MethodType, route: RoutingMetaInf, method: DefaultMethodMetaData, response: String?, request: String? = null) =
        Operation().operationId("${route.path.fixURL()}:${type.name}")
            .summary("${type.name.lowercase().replace('_', ' ')} ${route.name}")
            .parameters(method.queryParams.map { query(it.name, it.type) }.takeIf { it.isNotEmpty() })
            .secured(route.security)
            .body(request?.let { it.ref.also { _ -> referenced.add(it) } })
            .answer(response?.let { it.ref.also { _ -> referenced.add(it) } })

    /**
     * Custom endpoint: its id uses the HTTP method string, and its schemas come from its
     * TypeMetaData.
     */
    private fun operation(metaData: OperationMetaData, route: RoutingMetaInf) =
        Operation().operationId("${route.path.fixURL()}:${metaData.method}")
            .summary(metaData.name)
            .parameters(metaData.queryParams.map { query(it.name, it.type) }.takeIf { it.isNotEmpty() })
            .secured(route.security)
            .body(metaData.requestBodyType?.let { schemaOf(it) })
            .answer(metaData.responseBodyType?.let { schemaOf(it) })

    private fun query(name: String, type: TypeMetaData) = Parameter().name(name).`in`("query").schema(schemaOf(type))

    private fun Operation.secured(secured: Boolean) = apply { if (secured) addSecurityItem(SecurityRequirement().addList(BEARER)) }

    private fun Operation.body(schema: Schema<*>?) =
        apply { schema?.let { requestBody(RequestBody().content(Content().addMediaType("application/json", MediaType().schema(it)))) } }

    private fun Operation.answer(schema: Schema<*>?) = responses(ApiResponses().addApiResponse("200", ApiResponse().description("OK")
        .content(schema?.let { Content().addMediaType("application/json", MediaType().schema(it)) })))

    /**
     * Arrays recurse into their element type, references record their target name, and anything
     * unmatched becomes a string.
     */
    private fun schemaOf(type: TypeMetaData): Schema<*> = when (type) {
        is TypeMetaData.Array -> ArraySchema().items(schemaOf(type.elementType))
        is TypeMetaData.Reference -> type.targetTypeName.also { referenced.add(it) }.ref
        TypeMetaData.Primitive.BOOLEAN -> BooleanSchema()
        TypeMetaData.Primitive.INT -> INT_SCHEMA
        TypeMetaData.Primitive.LONG, TypeMetaData.Primitive.CALENDAR -> IntegerSchema().format("int64")
        TypeMetaData.Primitive.DOUBLE -> NumberSchema()
        TypeMetaData.Primitive.BINARY_DATA -> BinarySchema()
        TypeMetaData.Primitive.RAW_JSON -> ObjectSchema()
        else -> StringSchema()
    }

    /** The schema of a JSON class: its XML-named fields, its own and its superclasses'. */
    private fun addSchema(jsonClass: Class<*>) {
        // Registered before fields are read, so a class whose fields point back to it stops here
        // instead of recursing forever; a later class with the same simple name is skipped.
        if (schemas.containsKey(jsonClass.simpleName)) return
        val schema = ObjectSchema()
        schemas[jsonClass.simpleName] = schema
        generateSequence(jsonClass) { it.superclass }.flatMap { it.declaredFields.asSequence() }.forEach { field ->
            val element = field.getAnnotation(XmlElement::class.java) ?: return@forEach
            // JAXB's "##default" marks no explicit name, so the field name is used; fields without
            // XmlElement are left out. Superclass fields come after the class's own.
            schema.addProperty(element.name.takeUnless { it == "##default" } ?: field.name, schemaOf(field))
        }
    }

    private fun schemaOf(field: Field): Schema<*> = if (Iterable::class.java.isAssignableFrom(field.type)) {
        // Only a plain class as the first type argument counts; wildcards or nested generics give
        // object items, e.g. List<String> is an array of strings and List<List<String>> an array
        // of objects.
        val element = (field.genericType as? ParameterizedType)?.actualTypeArguments?.firstOrNull() as? Class<*>
        ArraySchema().items(element?.let { schemaOf(it) } ?: ObjectSchema())
    } else schemaOf(field.type)

    /**
     * Check order matters: enums are strings, and Calendar and Date are caught before the general
     * Number check.
     */
    private fun schemaOf(type: Class<*>): Schema<*> = when {
        type == String::class.java || type.isEnum -> StringSchema()
        type == Boolean::class.javaObjectType || type == Boolean::class.javaPrimitiveType -> BooleanSchema()
        type == Int::class.javaObjectType || type == Int::class.javaPrimitiveType -> INT_SCHEMA
        type == Long::class.javaObjectType || type == Long::class.javaPrimitiveType ||
                Calendar::class.java.isAssignableFrom(type) || Date::class.java.isAssignableFrom(type) -> IntegerSchema().format("int64")
        Number::class.java.isAssignableFrom(type) || type.isPrimitive -> NumberSchema()
        // Classes in the jetbrains. package become refs to their simple name and are reflected in
        // turn; others are untyped objects.
        type.name.startsWith("jetbrains.") -> type.simpleName.ref.also { addSchema(type) }
        else -> ObjectSchema()
    }
}
