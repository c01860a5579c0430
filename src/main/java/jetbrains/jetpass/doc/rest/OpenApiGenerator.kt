package jetbrains.jetpass.doc.rest

import io.swagger.v3.oas.models.media.Schema
import jetbrains.jetpass.rest.api.metadata.ResourceMetaData

/**
 * For example "user.json" becomes "user"; a name without that suffix is kept unchanged.
 */
internal val ResourceMetaData.metaName: String
    get() = jsonType.removeSuffix(".json")

internal fun ResourceMetaData.rootMetaInf(): RoutingMetaInf = RoutingMetaInf(metaName, path.fixURL(), isSecured, emptyList())

// Ensures exactly one leading slash
internal fun String.fixURL(): String = "/" + trimStart('/')

/**
 * Shared instance, so every property that uses it points at the same schema object.
 */
internal val INT_SCHEMA: Schema<Any> = Schema<Any>().type("integer").format("int32")

// Reference to a named schema in the components section
internal val String.ref: Schema<Any>
    get() = Schema<Any>().`$ref`("#/components/schemas/${this}")
