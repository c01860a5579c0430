/*
 * Describes where one resource sits in a nested REST path, and the OpenAPI path parameters needed
 * to reach it. root starts a chain, subresource extends it under the parent's path, and levelUp
 * drops the last id parameter.
 */
package jetbrains.youtrack.gaprest.doc.model.generator

import io.swagger.v3.oas.models.media.StringSchema
import io.swagger.v3.oas.models.parameters.Parameter

import jetbrains.youtrack.gaprest.doc.model.GResource

internal data class ResourceMeta(val resource: GResource,
                                 val prefix: String = "",
                                 val idsParams: List<Parameter>) {

    companion object {
        /**
         * A root collection gets one required string path parameter named id. Any other root gets
         * none.
         */
        fun root(resource: GResource) = ResourceMeta(resource, "", (if (resource.isCollection) listOf(
                Parameter().name("id").`in`("path").schema(StringSchema()).required(true)
        ) else null).orEmpty())
    }

    val isRoot: Boolean = prefix.isEmpty()

    /**
     * For a nested resource whose entity type is Issue, this yields issueId, and idPath ends in
     * /{issueId}. A root uses {id} instead.
     */
    private val idParamName = if (isRoot) "id" else "${resource.entityType.typeName.decapitalize()}Id"
    val path = if (isRoot) resource.path.toString() else "$prefix/${resource.path}"
    val idPath = "$path/{${idParamName}}"
    // sub-resources of a collection are placed under the entity id path
    private val subResourcePath = if (resource.isCollection) idPath else path


    /**
     * Only a collection sub-resource adds a parameter, and its name matches the idParamName the
     * new instance computes.
     */
    fun subresource(subResource: GResource): ResourceMeta {
        return ResourceMeta(
                subResource,
                subResourcePath,
                idsParams + ((if (subResource.isCollection) listOf(Parameter().name("${subResource.entityType.typeName.decapitalize()}Id").`in`("path").schema(StringSchema()).required(true)
        ) else null).orEmpty())
        )
    }

    /**
     * Only the last id parameter is dropped, and an empty list stays empty.
     */
    fun levelUp(): ResourceMeta = ResourceMeta(
            resource,
            prefix,
            idsParams.dropLast(1)
    )

}
