package jetbrains.jetpass.rest.api.metadata

/**
 * A query parameter that a resource method accepts: its name and value type.
 */
class QueryParameterMetaData(val name: String, val type: TypeMetaData)
