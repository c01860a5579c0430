package jetbrains.youtrack.scripts.ydata

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.annotations.Access
import jetbrains.youtrack.core.annotations.ApiClass
import jetbrains.youtrack.core.annotations.ApiDoc
import jetbrains.youtrack.core.annotations.ApiJsDocIgnore
import jetbrains.youtrack.core.annotations.ApiJsIgnore
import jetbrains.youtrack.core.annotations.ApiMpsType
import jetbrains.youtrack.core.annotations.ApiProperty
import jetbrains.youtrack.core.annotations.ApiScope
import jetbrains.youtrack.core.annotations.ApiSince
import jetbrains.youtrack.scripts.access.AccessControlDomain
import jetbrains.youtrack.scripts.meta.YBundle
import jetbrains.youtrack.scripts.meta.YClazz
import jetbrains.youtrack.scripts.meta.YCustomField
import jetbrains.youtrack.scripts.meta.YField
import jetbrains.youtrack.scripts.meta.YMethod
import jetbrains.youtrack.scripts.meta.YCardinality
import jetbrains.youtrack.scripts.meta.YPrimitiveType
import jetbrains.youtrack.scripts.meta.YTypeReference
import kotlin.reflect.KClass
import kotlin.reflect.KMutableProperty1
import kotlin.reflect.KProperty1
import kotlin.reflect.full.memberProperties
import kotlin.reflect.full.findAnnotation
import kotlinx.dnq.XdModel
import kotlinx.dnq.util.XdHierarchyNode
import org.springframework.stereotype.Component

/**
 * Placeholder text for members that have no documentation.
 */
private const val DOC_MISSING = "TODO documentation missing"
/**
 * Marker text; the escaped dollar keeps it a literal rather than a string template.
 */
private const val DOC_IGNORE = "\$ignore"

/**
 * Adds members to the scripting description of the class named typeName.
 */
interface AdditionalMembersProvider {
    val typeName: String
}

/**
 * Adds properties, one YField for each access-control domain in which the property is visible.
 */
interface AdditionalPropertiesProvider : AdditionalMembersProvider {
    val description: String
    val properties: List<YField>
}

/**
 * Adds methods, such as extension methods declared outside the class.
 */
interface AdditionalMethodsProvider : AdditionalMembersProvider {
    val methods: List<YMethod>
}

/**
 * Adds custom fields (and the bundles of their values) that are not project custom fields.
 */
interface AdditionalFieldsProvider {
    fun getAdditionalCustomFields(project: Entity): List<YCustomField>
    fun getAdditionalCustomFieldsNoBundles(project: Entity): List<YCustomField>
    fun getAdditionalBundles(project: Entity): Map<String, YBundle>
    fun getAdditionalDefaultCustomFields(): List<YCustomField>
    fun getAdditionalDefaultBundles(): Map<String, YBundle>
}

/**
 * A bean that brings a list of member providers and of class descriptions together.
 * The bean starts with no providers; the class descriptions are read from the entity
 * classes marked @ApiClass, with their stored properties that carry @ApiDoc or a workflow @ApiProperty.
 */
@Component("additionalMembersProvidersList")
class AdditionalMembersProvidersList {
    var providers: List<AdditionalMembersProvider> = emptyList()
    var yClasses: List<YClazz> = XdModel.hierarchy.values.mapNotNull { apiClass(it) }
}

private fun apiClass(node: XdHierarchyNode): YClazz? {
    val kClass = node.entityType.entityClass.kotlin
    if (kClass.findAnnotation<ApiClass>() == null) return null
    return YClazz(node.entityType.entityType).apply {
        description = kClass.findAnnotation<ApiDoc>()?.value ?: DOC_MISSING
        // each stored property at the node of the model that holds it, declared here or inherited
        addMembers(kClass.memberProperties.mapNotNull { apiField(node, it) })
    }
}

/**
 * A property of a workflow @ApiProperty is read-only as its access says; one with @ApiDoc alone as its Kotlin
 * declaration (val); one whose @ApiProperty has no workflow access is no workflow field.
 */
private fun apiField(node: XdHierarchyNode, property: KProperty1<*, *>): YField? {
    val apiProperty = property.findAnnotation<ApiProperty>()
    val doc = property.findAnnotation<ApiDoc>()
    val access = apiProperty?.access?.firstOrNull { it.scope == ApiScope.WORKFLOW }
    if (if (apiProperty == null) doc == null else access == null) return null
    val simple = node.simpleProperties[property.name]
    val link = node.linkProperties[property.name]?.delegate
    val typeRef = when {
        simple != null -> YTypeReference(property.findAnnotation<ApiMpsType>()?.value?.typeName
                ?: primitiveTypeName(property.returnType.classifier as KClass<*>),
                if (property.returnType.isMarkedNullable) YCardinality._0_1 else YCardinality._1)
        link != null -> YTypeReference(link.oppositeEntityType.entityType, YCardinality.valueOf(
                if (link.many) (if (link.required) "_1_n" else "_0_n") else (if (link.required) "_1" else "_0_1")))
        else -> return null
    }
    return YField(apiProperty?.name?.ifEmpty { null } ?: property.name, AccessControlDomain.WORKFLOW.name, typeRef).apply {
        dbName = apiProperty?.dbName?.ifEmpty { null } ?: simple?.dbPropertyName ?: node.linkProperties[property.name]?.dbPropertyName
        isReadOnly = if (access != null) access.access == Access.R else property !is KMutableProperty1<*, *>
        description = if (property.findAnnotation<ApiJsDocIgnore>() != null) DOC_IGNORE else doc?.value ?: DOC_MISSING
        since = property.findAnnotation<ApiSince>()?.value
        isIgnoreInJs = property.findAnnotation<ApiJsIgnore>() != null
    }
}

/** The type name of a Kotlin property type: its class name in lower case, `double` is `float`, `integer` is `int`. */
private fun primitiveTypeName(type: KClass<*>) = type.javaObjectType.simpleName.toLowerCase()
        .let { if (it == "double") YPrimitiveType.FLOAT_TYPE else YPrimitiveType.getPrimitiveTypeName(it) }
