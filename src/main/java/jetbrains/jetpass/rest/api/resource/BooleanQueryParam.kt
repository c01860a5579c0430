package jetbrains.jetpass.rest.api.resource

/**
 * A flag that a resource method reads from the query string by name; absent means false.
 */
class BooleanQueryParam(val name: String)
