/*
 * Describes a route while the generator builds it: name, path, whether it needs auth, and the path
 * parameters collected so far. Each method returns a new route whose path and parameter list
 * extend this one, so id, operation and link routes nested under each other accumulate parameters.
 */
package jetbrains.jetpass.doc.rest

import io.swagger.v3.oas.models.media.StringSchema
import io.swagger.v3.oas.models.parameters.Parameter
import jetbrains.jetpass.rest.api.metadata.OperationMetaData
import jetbrains.jetpass.rest.api.metadata.ResourceMetaData

data class RoutingMetaInf(
        val name: String,
        val path: String,
        val security: Boolean,
        val parameters: List<Parameter>) {

    // Picks a path parameter name that does not clash with already collected parameters
    private fun newParameterName(jsonName: String, iteration: Int = 0): String {
        // For example, for "user" with "userId" already taken, the next try is "user1Id", then
        // "user2Id".
        val suggestedName = if (iteration == 0) "${jsonName}Id" else "$jsonName${iteration}Id"
        val matched = parameters.filter { it.name == suggestedName }
        if (matched.isEmpty()) return suggestedName
        return newParameterName(jsonName, iteration + 1)
    }

    fun subresourceLink(link: ResourceMetaData): RoutingMetaInf {
        // Joins with one leading slash, e.g. "/users/{userId}" and "roles" give
        // "/users/{userId}/roles"; security comes from the link.
        return RoutingMetaInf(link.metaName, "/" + "$path/${link.path}".trimStart('/'), link.isSecured, parameters)
    }

    fun operation(operation: OperationMetaData): RoutingMetaInf {
        val fixedPath = operation.path.fixRedirectURIPattern().removePrefix("/")
        // Every "{name}" segment becomes a required string path parameter; operation routes are
        // always marked secured.
        val pathParams =  fixedPath.split('/').filter { it.startsWith('{') && it.endsWith('}') }.map { it.trimStart('{').trimEnd('}') }.map {
            Parameter().name(it).`in`("path").schema(StringSchema()).required(true)
        }
        return RoutingMetaInf(name, "$path/${fixedPath}", true, parameters + pathParams)
    }

    fun idSubresource(): RoutingMetaInf {
        val parameterName = newParameterName(name)
        return RoutingMetaInf("$parameterName", "${path}/{${parameterName}}", security,
                parameters + Parameter().name(parameterName).`in`("path").schema(StringSchema()).required(true))
    }

    // Drops the regex part of the redirectURI path template (plain text replacement)
    private fun String.fixRedirectURIPattern() = this.replace("redirectURI:.+", "redirectURI")

}
