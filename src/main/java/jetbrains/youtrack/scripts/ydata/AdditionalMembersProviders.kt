package jetbrains.youtrack.scripts.ydata

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.scripts.meta.YBundle
import jetbrains.youtrack.scripts.meta.YClazz
import jetbrains.youtrack.scripts.meta.YCustomField
import jetbrains.youtrack.scripts.meta.YField
import jetbrains.youtrack.scripts.meta.YMethod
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
 * The build declares one, empty: the lists filled with provider and class descriptions are not in the first commit.
 */
@Component("additionalMembersProvidersList")
class AdditionalMembersProvidersList {
    var providers: List<AdditionalMembersProvider> = emptyList()
    var yClasses: List<YClazz> = emptyList()
}
