/*
 * Builds descriptions of the REST API by reflection. For a root DAO resource it records the path,
 * keys, default methods, query assist, extra operations and links; for a link it records the
 * default methods. A root resource is described from annotations on its own class and on the class
 * of an entity subresource. That subresource is built with a resolver that throws, so no entity is
 * ever loaded. Extra operations are annotated methods that a class declares below a given base
 * class, with their query parameters and return types mapped to simple type descriptions.
 */
package jetbrains.jetpass.rest.api.metadata

import java.lang.reflect.Method
import java.util.Calendar
import java.util.Date
import javax.ws.rs.DELETE
import javax.ws.rs.GET
import javax.ws.rs.POST
import javax.ws.rs.PUT
import javax.ws.rs.Path
import javax.ws.rs.QueryParam
import jetbrains.jetpass.api.IdItem
import jetbrains.jetpass.dao.api.NamedDAO
import jetbrains.jetpass.dao.query.QueryAssistProvider
import jetbrains.jetpass.oauth2.rest.security.OAuth
import jetbrains.jetpass.rest.api.resource.DAOResource
import jetbrains.jetpass.rest.api.resource.MutableDAOResource
import jetbrains.jetpass.rest.api.resource.ReadonlyLinkDAO

/**
 * The @Path of the class or of its nearest superclass that has one.
 */
fun Class<*>.getPathAnnotation(): Path =
    getAnnotation(Path::class.java) ?: superclass?.getPathAnnotation()
    ?: throw IllegalStateException("$name has no @Path annotation")

/**
 * The description of a root resource: its keys, default methods, extra operations and links.
 */
fun collectMetaData(resource: DAOResource<*, *, *>): RootResourceMetaData {
    val resourceClass = resource.javaClass
    // The path is the @Path value with slashes trimmed from both ends, e.g. "/roles" gives
    // "roles".
    val metaData = RootResourceMetaData(
        resource.typeName,
        resourceClass.getPathAnnotation().value.trim('/'),
        resource.itemsPropertyName,
        resource.type.simpleName,
        resource.jsonType.simpleName,
        resourceClass.isSecured(),
        resourceClass.isAnnotationPresent(Deprecated::class.java)
    )
    // Every resource is addressable by id; those whose DAO is a NamedDAO are addressable by name
    // as well.
    metaData.keys.add("id")
    if (resource.dao is NamedDAO<*>) metaData.keys.add("name")
    // Listing and reading one are described for every resource; create, update and delete only for
    // a MutableDAOResource.
    metaData.getAllMethod = DefaultMethodMetaData()
    metaData.getOneMethod = DefaultMethodMetaData()
    if (resource is MutableDAOResource<*, *, *>) {
        metaData.createMethod = DefaultMethodMetaData()
        metaData.updateMethod = DefaultMethodMetaData()
        metaData.deleteMethod = DefaultMethodMetaData()
    }
    // The queryAssist operation, taking a string query and an int caret, is described only when
    // the DAO is a QueryAssistProvider.
    if (resource.dao is QueryAssistProvider) {
        metaData.queryAssistOperation = OperationMetaData("queryAssist", "/queryAssist", "GET", true).apply {
            queryParams.add(QueryParameterMetaData("query", TypeMetaData.Primitive.STRING))
            queryParams.add(QueryParameterMetaData("caret", TypeMetaData.Primitive.INT))
        }
    }
    // Collection-level operations are the methods the resource class adds below DAOResource.
    metaData.operations.addAll(resourceClass.collectOperations(true, DAOResource::class.java))
    // An empty key and a throwing resolver build the subresource only for its class and links;
    // describing must never call resolve.
    val entity = resource.createEntitySubResource("") { throw IllegalStateException("No entity to describe") }
    // Entity-level operations are the methods the subresource class adds below
    // DAOEntitySubresource.
    metaData.operations.addAll(entity.javaClass.collectOperations(false, DAOResource.DAOEntitySubresource::class.java))
    entity.links.forEach { metaData.links.add(it.getMetaData()) }
    return metaData
}

/**
 * The description of a link of an entity: its children can be listed and read, and added and
 * removed unless the link is read-only.
 */
fun collectMetaData(link: DAOResource<*, *, *>.DAOEntitySubresource.LinkDAOSubresource<*, *>): LinkSubresourceMetaData {
    val childType = link.childJSONType
    // The API type is the first interface of the child's JSON class that extends IdItem, or the
    // JSON class itself when there is none.
    val apiType = childType.interfaces.firstOrNull { IdItem::class.java.isAssignableFrom(it) } ?: childType
    val metaData = LinkSubresourceMetaData(
        link.linkName, link.path, link.itemsPropertyName, apiType.simpleName, childType.simpleName, true, link.isDeprecated
    )
    metaData.getAllMethod = DefaultMethodMetaData()
    metaData.getOneMethod = DefaultMethodMetaData()
    // A read-only link DAO gets only listing and reading. No update method is described for any
    // link.
    if (link.linkDAO !is ReadonlyLinkDAO<*, *, *>) {
        metaData.createMethod = DefaultMethodMetaData()
        metaData.deleteMethod = DefaultMethodMetaData()
    }
    return metaData
}

private fun Class<*>.isSecured(): Boolean =
    generateSequence(this) { it.superclass }.any { it.isAnnotationPresent(OAuth::class.java) }

/**
 * The HTTP methods with a path of their own that the class adds to those of [base].
 */
private fun Class<*>.collectOperations(isCollectionOperation: Boolean, base: Class<*>): List<OperationMetaData> =
    generateSequence(this) { it.superclass }.takeWhile { it != base && it != Any::class.java }
        .flatMap { it.declaredMethods.asSequence() }
        .filter { method -> !method.isSynthetic && base.declaredMethods.none { it.name == method.name } }
        .distinctBy { it.name }
        .mapNotNull { method ->
            val path = method.getAnnotation(Path::class.java)?.value ?: return@mapNotNull null
            // Methods that have a @Path but none of GET, POST, PUT or DELETE, such as subresource
            // locators, are left out.
            val httpMethod = method.httpMethod() ?: return@mapNotNull null
            OperationMetaData(method.name, path, httpMethod, isCollectionOperation).apply {
                // Only @QueryParam parameters are described; path, context and body parameters are
                // skipped.
                method.parameters.forEach { parameter ->
                    val name = parameter.getAnnotation(QueryParam::class.java)?.value ?: return@forEach
                    queryParams.add(QueryParameterMetaData(name, parameter.type.toTypeMetaData()))
                }
                // void and Unit returns give no response body type.
                method.returnType.takeIf { it != Void.TYPE && it != Unit::class.java }?.let {
                    responseBodyType = it.toTypeMetaData()
                }
            }
        }.toList()

/**
 * Checked in this order, so a method with several of these annotations takes the first that
 * matches.
 */
private fun Method.httpMethod(): String? = when {
    isAnnotationPresent(GET::class.java) -> "GET"
    isAnnotationPresent(POST::class.java) -> "POST"
    isAnnotationPresent(PUT::class.java) -> "PUT"
    isAnnotationPresent(DELETE::class.java) -> "DELETE"
    else -> null
}

/**
 * Primitive and boxed forms map alike, e.g. int and Integer both give INT.
 */
private fun Class<*>.toTypeMetaData(): TypeMetaData = when {
    this == java.lang.Boolean.TYPE || this == java.lang.Boolean::class.java -> TypeMetaData.Primitive.BOOLEAN
    this == Integer.TYPE || this == Integer::class.java -> TypeMetaData.Primitive.INT
    this == java.lang.Long.TYPE || this == java.lang.Long::class.java -> TypeMetaData.Primitive.LONG
    this == java.lang.Double.TYPE || this == java.lang.Double::class.java -> TypeMetaData.Primitive.DOUBLE
    // Any Calendar or Date subclass is described as CALENDAR.
    Calendar::class.java.isAssignableFrom(this) || Date::class.java.isAssignableFrom(this) -> TypeMetaData.Primitive.CALENDAR
    this == String::class.java -> TypeMetaData.Primitive.STRING
    // Arrays map element by element, e.g. String[] gives an array of STRING. An Iterable has lost
    // its element type and becomes an array of references to "Object".
    isArray -> TypeMetaData.Array(componentType.toTypeMetaData())
    Iterable::class.java.isAssignableFrom(this) -> TypeMetaData.Array(TypeMetaData.Reference(Any::class.java.simpleName))
    else -> TypeMetaData.Reference(simpleName)
}
