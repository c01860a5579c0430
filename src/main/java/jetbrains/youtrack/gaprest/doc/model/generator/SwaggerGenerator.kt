/*
 * Builds an OpenAPI document from the resources and types held by a shared model collector.
 * generate fills in the info, server and bearer security scheme, then walks each top-level
 * resource in path order through addGResource. addGResource registers path items made by the
 * collection, collection-element or single-resource builders, and recurses into subresources. The
 * builders assemble each Operation by chaining helpers that mutate and return the same Operation.
 * Finally every collected type becomes a component schema keyed by its type id, which is the same
 * key getRef points at.
 */
package jetbrains.youtrack.gaprest.doc.model.generator

import io.swagger.v3.oas.models.OpenAPI
import io.swagger.v3.oas.models.Operation
import io.swagger.v3.oas.models.PathItem
import io.swagger.v3.oas.models.info.Info
import io.swagger.v3.oas.models.info.License
import io.swagger.v3.oas.models.media.ArraySchema
import io.swagger.v3.oas.models.media.BooleanSchema
import io.swagger.v3.oas.models.media.ComposedSchema
import io.swagger.v3.oas.models.media.Content
import io.swagger.v3.oas.models.media.DateSchema
import io.swagger.v3.oas.models.media.Discriminator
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
import jetbrains.youtrack.gaprest.doc.model.GEntityType
import jetbrains.youtrack.gaprest.doc.model.GHttpMethod
import jetbrains.youtrack.gaprest.doc.model.GMethodInfo
import jetbrains.youtrack.gaprest.doc.model.GPrimitiveType
import jetbrains.youtrack.gaprest.doc.model.GQueryParamType
import jetbrains.youtrack.gaprest.doc.model.GResource
import jetbrains.youtrack.gaprest.doc.model.GType
import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder
import jetbrains.youtrack.gaprest.doc.model.ModelCollector
import mu.KLogging

/**
 * Implements GResourceGenerator; the constructor arguments are used only to build productInfo.
 */
class SwaggerGenerator(
        version: String,
        title: String,
        description: String,
        licenseUrl: String
) : GResourceGenerator {
    /**
     * The companion's collector is created once, so every SwaggerGenerator instance reads the same
     * set of resources and types.
     */
    companion object : KLogging() {
        /**
         * One name both registers the security scheme and is referenced by the global security
         * requirement, so the two must stay equal.
         */
        const val TOKEN_NAME = "permanentToken"

        private val modelCollector = ModelCollector()

        // Adds the paths of the resource; subresources are only descended into for the root
        // resource or when the type is not already covered by a root resource type.
        private fun addGResource(isRootSubresource: HashMap<String, Boolean>,
                                 openApi: OpenAPI,
                                 generator: SwaggerGenerator,
                                 rootTypes: Set<String>,
                                 resource: GResource,
                                 meta: ResourceMeta) {
            // The cache computes isSubtypeOf once per type id for one generate call. For example,
            // with rootTypes {Issue}, a type whose parent is Issue is cached as true.
            val isRootType = isRootSubresource.getOrPut(resource.entityType.typeId) {
                generator.isSubtypeOf(resource.entityType, rootTypes)
            }

            // A resource with a GET_ALL method gets two paths: meta.path for the collection and
            // meta.idPath for a single element. Any other resource gets a single path.
            if (resource.isCollection()) {
                val collectionPathItem = generator.collectionPathItem(resource, meta)
                openApi.path("/${meta.path}", collectionPathItem)

                val collectionElementPathItem = generator.collectionElementPathItem(resource, meta)
                openApi.path("/${meta.idPath}", collectionElementPathItem)
            } else {
                val resourcePathItem = generator.resourcePathItem(resource, meta)
                openApi.path("/${meta.path}", resourcePathItem)
            }

            // Sorting by path makes subresource order independent of the order in which the type
            // lists them.
            if (!isRootType || meta.isRoot) {
                resource.entityType.subresources.sortedBy { it.path.toString() }
                        .forEach { res ->
                            addGResource(isRootSubresource, openApi, generator, rootTypes, res, meta.subresource(res))
                        }
            }
        }

    }

    /**
     * Built once per generator and assigned to every document that generate returns, so those
     * documents share this Info object.
     */
    private val productInfo = Info()
            .version(version)
            .title(title)
            .description(description)
            .apply {
                license = License().url(licenseUrl).name("YouTrack license")
            }

    /**
     * The server URL is baseUrl with "/api" appended, so a base "X" becomes "X/api".
     */
    fun generate(baseUrl: String): OpenAPI {
        val api = OpenAPI().apply {
            info = productInfo

            addServersItem(Server().apply {
                url = baseUrl + "/api"
            })

            // schemaRequirement registers the scheme under components. addSecurityItem makes it
            // the default requirement for every operation.
            schemaRequirement(TOKEN_NAME, SecurityScheme().apply {
                type = SecurityScheme.Type.HTTP
                scheme = "bearer"
                bearerFormat = "YouTrack permanent token"
            })
            addSecurityItem(SecurityRequirement().apply {
                addList(TOKEN_NAME)
            })
        }

        // Type ids of top-level resources, which isSubtypeOf checks against.
        val rootTypes = modelCollector.gResources.map { it.entityType.typeId }.toSet()
        val isRootSubresource = HashMap<String, Boolean>()

        // SwaggerGeneratorClosure compares path strings, so top-level resources are added in path
        // order.
        modelCollector.gResources
                .sortedWith(SwaggerGeneratorClosure())
                .forEach { resource ->
                    addGResource(isRootSubresource, api, this, rootTypes, resource, ResourceMeta.root(resource))
                }

        // Components already exist here because schemaRequirement above created them.
        with(api.components) {
            // Every collected type is cast to GEntityType, so any other kind of GType makes
            // generation throw ClassCastException.
            schemas(modelCollector.gTypesHolder.getAllTypes()
                    .sortedBy { it.typeId }
                    .associate { it.typeId to schema(it as GEntityType) })
        }

        return api
    }

    /**
     * Only GET_ALL and CREATE go on the collection path. Their id parameters come from
     * meta.levelUp() rather than meta.
     */
    private fun collectionPathItem(resource: GResource, meta: ResourceMeta): PathItem {
        return PathItem().description(asString(resource.buildDoc)).apply {
            resource.methods.forEach { method ->
                when (method.method) {
                    // GET_ALL returns an array and gets its query parameters before $skip and
                    // $top, so paging parameters are listed last.
                    GHttpMethod.GET_ALL -> get = collectionResponseFrom(Operation(), resource).let {
                        withSkipTop(withParameters(it, method, meta.levelUp(), resource.entityType))
                    }
                    // CREATE takes the entity as a JSON body, returns it with status 200, and then
                    // gets its parameters.
                    GHttpMethod.CREATE -> post = resource.let { requestFrom(Operation(), it) }.let {
                        responseFrom(it, resource)
                    }.let {
                        withParameters(it, method, meta.levelUp(), resource.entityType)
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * Serves GET, UPDATE and DELETE for one element. The id parameters are attached to the path
     * item itself.
     */
    private fun collectionElementPathItem(resource: GResource, meta: ResourceMeta): PathItem {
        return PathItem().description(asString(resource.buildDoc)).apply {
            meta.idsParams.forEach {
                addParametersItem(it)
            }
            resource.methods.forEach { method ->
                when (method.method) {
                    GHttpMethod.GET -> get = responseFrom(Operation(), resource).let { withParameters(it, method, meta, resource.entityType) }
                    GHttpMethod.UPDATE -> post = resource.let { requestFrom(Operation(), it) }.let {
                        responseFrom(it, resource)
                    }.let { withParameters(it, method, meta, resource.entityType) }
                    // DELETE passes no entity type, so it gets no fields parameter and its
                    // response has no body.
                    GHttpMethod.DELETE -> delete = emptyResponse(Operation()).let { withParameters(it, method, meta, null) }
                    else -> {}
                }
            }
        }
    }

    /**
     * Handles all five single-resource methods on one path.
     */
    private fun resourcePathItem(resource: GResource, meta: ResourceMeta): PathItem {
        return PathItem().description(asString(resource.buildDoc)).apply {
            resource.methods.forEach { method ->
                when (method.method) {
                    GHttpMethod.GET -> get = responseFrom(Operation(), resource).let { withParameters(it, method, meta, resource.entityType) }
                    GHttpMethod.CREATE -> post = resource.let { requestFrom(Operation(), it) }.let {
                        responseFrom(it, resource)
                    }.let { withParameters(it, method, meta, resource.entityType) }
                    // CREATE and UPDATE both assign post, so if a resource has both, the one later
                    // in methods wins.
                    GHttpMethod.UPDATE -> post = resource.let { requestFrom(Operation(), it) }.let {
                        responseFrom(it, resource)
                    }.let { withParameters(it, method, meta, resource.entityType) }
                    GHttpMethod.PUT -> put = resource.let { requestFrom(Operation(), it) }.let {
                        responseFrom(it, resource)
                    }.let { withParameters(it, method, meta, resource.entityType) }
                    GHttpMethod.DELETE -> delete = emptyResponse(Operation()).let { withParameters(it, method, meta, null) }
                    else -> {}
                }
            }
        }
    }

    /**
     * The request body is a JSON reference to the entity's component schema.
     */
    private fun requestFrom(operation: Operation, resource: GResource): Operation {
        return operation.apply {
            requestBody = RequestBody().content(Content().addMediaType("application/json", MediaType().apply {
                schema = getRef(resource.entityType)
            }))
        }
    }

    /**
     * Maps the method's query parameters to OpenAPI parameters, then adds an optional fields
     * parameter, and appends all of these followed by the meta's id parameters.
     */
    private fun withParameters(operation: Operation, method: GMethodInfo, meta: ResourceMeta, entityType: GEntityType?): Operation {
        val queryParams = method.queryParameters.map { parameter ->
            Parameter().apply {
                name = parameter.name
                description = asString(parameter.buildDoc)
                `in` = "query"
                // The when has no else branch, so adding a GQueryParamType case breaks compilation
                // until it gets a schema here.
                schema = when (parameter.type) {
                    GQueryParamType.INT -> Schema<String>().apply { type = "integer"; format = "int32" }
                    GQueryParamType.BOOLEAN -> BooleanSchema()
                    GQueryParamType.STRING -> StringSchema()
                    GQueryParamType.FLOAT -> NumberSchema()
                    GQueryParamType.DATE -> DateSchema()
                }
            }
        }.toMutableList()
        // Added only when an entity type is given and it has a default fields query, whose string
        // form becomes the example.
        entityType?.defaultFieldsQuery?.let {
            queryParams.add(Parameter().apply {
                name = "fields"
                example = it.toString()
                `in` = "query"
                schema = StringSchema()
            })
        }

        return operation.apply {
            queryParams.forEach { addParametersItem(it) }

            meta.idsParams.forEach {
                addParametersItem(it)
            }
        }
    }

    /**
     * Adds integer $skip and $top query parameters. The backslash stops Kotlin templating, so the
     * names contain a literal $.
     */
    private fun withSkipTop(operation: Operation): Operation {
        return operation.apply {
            addParametersItem(Parameter().apply {
                `in` = "query"
                schema = IntegerSchema()
                name = "\$skip"
            })
            addParametersItem(Parameter().apply {
                `in` = "query"
                schema = IntegerSchema()
                name = "\$top"
            })
        }
    }

    /**
     * Replaces any earlier responses with a single 200 response. For a type id Issue, the
     * description reads "single Issue".
     */
    private fun responseFrom(operation: Operation, resource: GResource): Operation {
        return operation.apply {
            responses = ApiResponses().addApiResponse("200", ApiResponse().apply {
                description = "single " + resource.entityType.typeId
                content = Content().addMediaType("application/json", MediaType().apply {
                    schema = getRef(resource.entityType)
                })
            })
        }
    }

    /**
     * A 200 response with no content, used for DELETE.
     */
    private fun emptyResponse(operation: Operation): Operation {
        return operation.apply {
            responses = ApiResponses().addApiResponse("200", ApiResponse().apply {
                description = "OK"
            })
        }
    }

    /**
     * The 200 body is an array of references to the entity schema, described as "collection of
     * Issue" for type id Issue.
     */
    private fun collectionResponseFrom(operation: Operation, resource: GResource): Operation {
        return operation.apply {
            responses = ApiResponses().addApiResponse("200", ApiResponse().apply {
                description = "collection of " + resource.entityType.typeId
                content = Content().addMediaType("application/json", MediaType().apply {
                    schema = ArraySchema().apply {
                        items = getRef(resource.entityType)
                    }
                })
            })
        }
    }

    /**
     * Keeps only non-abstract properties declared on this very type, so inherited ones arrive
     * through the parent reference in allOf.
     */
    private fun schema(entityType: GEntityType): Schema<out Any?> {
        val properties = entityType.properties
                .filter { !it.abstract }
                .filter { it.entity.typeName == entityType.typeName }
                .associate { property ->
                    property.typeRef.type.let { type ->
                        Pair(property.name, when (type) {
                            is GEntityType -> {
                                // Multi-valued entity properties become arrays of references;
                                // single-valued ones are a bare reference.
                                if (property.typeRef.cardinality.multi)
                                    ArraySchema().apply {
                                        items = getRef(type)
                                    } else
                                    getRef(type)
                            }
                            // LONG maps to int64, INT to int32, and BYTE to integer with no
                            // format, each carrying the property's readOnly flag.
                            GPrimitiveType.LONG -> IntegerSchema().apply { format = "int64" }.apply { readOnly = property.readOnly }
                            GPrimitiveType.INT -> IntegerSchema().apply { this.type = "integer"; format = "int32" }.apply { readOnly = property.readOnly }
                            GPrimitiveType.BYTE -> IntegerSchema().apply { this.type = "integer" }.apply { readOnly = property.readOnly }
                            // Enumerations list their allowed values and do not copy readOnly.
                            GPrimitiveType.ENUMERATION -> StringSchema().apply {
                                enum = property.allowedValues
                            }
                            GPrimitiveType.STRING -> StringSchema().apply { readOnly = property.readOnly }
                            GPrimitiveType.BOOLEAN -> BooleanSchema().apply { readOnly = property.readOnly }
                            // ANY and a missing type both map to a read-only free-form object. Any
                            // type not matched here makes schema throw IllegalStateException.
                            GPrimitiveType.ANY -> ObjectSchema().apply { readOnly = true }
                            null -> ObjectSchema().apply { readOnly = true }
                            else -> throw IllegalStateException()
                        })
                    }
                }

        // A subtype becomes allOf of its parent's reference plus an object holding its own
        // properties. listOfNotNull drops the parent part when its type is null and the object
        // part when there are no own properties.
        return entityType.parentTypeRef?.let {
            ComposedSchema().allOf(listOfNotNull(
                    it.type?.let { getRef(it) },
                    properties.takeIf { it.isNotEmpty() }?.let {
                        ObjectSchema().apply {
                            this.properties = properties
                        }
                    }
                    )
            ).apply {
                description = asString(entityType.buildDoc)
            }
        } ?: run {
            // A type without a parent gets its own properties plus read-only id and $type, so
            // subtypes inherit these two through allOf.
            ObjectSchema().apply {
                description = asString(entityType.buildDoc)
                this.properties = properties.plus("id" to StringSchema().apply {
                    readOnly = true
                })
                // $type is the discriminator that tells subtypes apart in polymorphic payloads.
                this.discriminator = Discriminator().propertyName("\$type")
            }.addProperties("\$type", Schema<String>().apply {
                type = "string"
                readOnly = true
            })
        }
    }


    /**
     * Runs the doc lambda on a fresh GapDocStringBuilder and trims the text. It turns <code> tags
     * into Markdown backticks and strips "kotlin.Unit" text that comes from a Unit result. For
     * example "<code>id</code>" becomes "`id`". A null lambda or a null result gives "".
     */
    private fun asString(function: (GapDocStringBuilder.() -> Any?)?): String {
        return function?.invoke(GapDocStringBuilder())?.toString()?.trimIndent()?.trimEnd()
                ?.replace("<code>", "`")
                ?.replace("</code>", "`")
                ?.replace("kotlin.Unit", "")
                ?: ""
    }

    /**
     * The reference target matches the component keys set in generate, so schema names equal type
     * ids.
     */
    private fun getRef(type: GType): Schema<out Any> {
        return Schema<String>().apply {
            `$ref` = "#/components/schemas/" + type.typeId
        }
    }

    /**
     * Walks up the parentTypeRef chain. For A extends B extends C with roots {C}, A yields true.
     * Non-entity types match only by their own id.
     */
    private fun isSubtypeOf(type: GType, roots: Set<String>): Boolean =
            roots.contains(type.typeId) || (type is GEntityType && type.parentTypeRef?.type?.let {
                isSubtypeOf(it, roots)
            } ?: false)


}

/**
 * A resource counts as a collection exactly when one of its methods is GET_ALL.
 */
private fun GResource.isCollection() = methods.any { function -> function.method == GHttpMethod.GET_ALL }
