/*
 * Builds a separate catalog of script-visible types for each access-control domain and converts
 * custom fields, field defaults and link types into the Y meta model. Spring first calls the
 * setters, which collect generator class descriptions and member providers. Then init() registers
 * the primitives and calls resolveClass for every description in every domain. resolveClass
 * recursively pulls in referenced types and superclasses. After that, init dissolves
 * extension-only classes, drops redundant ones and locks what remains. The project and field
 * loaders read the locked per-domain maps and allowedBundleCustomFieldTypes, so they must only run
 * after init().
 */
package jetbrains.youtrack.scripts.ydata

import java.util.EnumMap
import java.util.TreeMap

import javax.annotation.PostConstruct

import jetbrains.charisma.customfields.complex.common.BundleCustomFieldType
import jetbrains.charisma.customfields.complex.common.XdBundleCustomFieldDefaults
import jetbrains.charisma.customfields.complex.common.XdBundleProjectCustomField
import jetbrains.charisma.customfields.complex.enumeration.multiEnumFieldType
import jetbrains.charisma.customfields.complex.enumeration.singleEnumFieldType
import jetbrains.charisma.customfields.complex.ownedField.multiOwnedFieldType
import jetbrains.charisma.customfields.complex.ownedField.singleOwnedFieldType
import jetbrains.charisma.customfields.complex.state.singleStateFieldType
import jetbrains.charisma.customfields.complex.version.multiVersionFieldType
import jetbrains.charisma.customfields.complex.version.singleVersionFieldType
import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.charisma.customfields.persistence.fields
import jetbrains.charisma.customfields.persistence.fields.XdFieldBundle
import jetbrains.charisma.customfields.plugin.CustomFieldType
import jetbrains.charisma.customfields.simple.common.SimpleCustomFieldType
import jetbrains.exodus.entitystore.Entity
import jetbrains.exodus.query.metadata.AssociationEndMetaData
import jetbrains.teamsys.dnq.runtime.util.DnqUtils
import jetbrains.youtrack.core.annotations.LocalScoped
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.persistent.XdIssueLinkPrototype
import jetbrains.youtrack.scripts.access.AccessControlDomain
import jetbrains.youtrack.scripts.access.ClassAccessControl
import jetbrains.youtrack.scripts.meta.YBundle
import jetbrains.youtrack.scripts.meta.YBundleCustomField
import jetbrains.youtrack.scripts.meta.YCardinality
import jetbrains.youtrack.scripts.meta.YClazz
import jetbrains.youtrack.scripts.meta.YCustomField
import jetbrains.youtrack.scripts.meta.YEnum
import jetbrains.youtrack.scripts.meta.YEnumElement
import jetbrains.youtrack.scripts.meta.YField
import jetbrains.youtrack.scripts.meta.YJavaType
import jetbrains.youtrack.scripts.meta.YLinkType
import jetbrains.youtrack.scripts.meta.YMember
import jetbrains.youtrack.scripts.meta.YMethod
import jetbrains.youtrack.scripts.meta.YPrimitiveType
import jetbrains.youtrack.scripts.meta.YProject
import jetbrains.youtrack.scripts.meta.YType
import jetbrains.youtrack.scripts.meta.YTypeReference

import kotlinx.dnq.XdModel
import kotlinx.dnq.query.asIterable
import kotlinx.dnq.query.size
import kotlinx.dnq.query.sortedBy
import kotlinx.dnq.toXd

import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Component

@LocalScoped
@Component("customFieldsAccessControl")
class CustomFieldsAccessControl {
    private val classAccessControl = hashMapOf<String, ClassAccessControl>()
    /**
     * Generator-supplied class descriptions keyed by name; they act as templates that resolveClass
     * copies into each domain, and a duplicate name is rejected in setMemberProvidersLists.
     */
    private val yClasses = hashMapOf<String, YClazz>()
    /**
     * Assigned only at the end of init(); getBundleTypeName reads it, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var allowedBundleCustomFieldTypes: Set<BundleCustomFieldType<*, *>>
    /**
     * Keyed by the name normalized through YPrimitiveType.getPrimitiveTypeName; being a TreeMap,
     * getYTypes lists primitives sorted by name.
     */
    private val primitiveTypes = TreeMap<String, YPrimitiveType>()
    /**
     * Holds one name-sorted map per domain, filled with empty maps by the init block so that
     * per-domain lookups find a map.
     */
    private val classesPerDomain = EnumMap<AccessControlDomain, MutableMap<String, YClazz>>(AccessControlDomain::class.java)
    val additionalFieldsProviders = ArrayList<AdditionalFieldsProvider>()
    private val additionalMethodsProviders = ArrayList<AdditionalMethodsProvider>()
    private val additionalPropertiesProviders = ArrayList<AdditionalPropertiesProvider>()

    /**
     * Runs at construction, before Spring calls any setter or init().
     */
    init {
        for (domain in AccessControlDomain.values()) {
            classesPerDomain[domain] = TreeMap()
        }
    }

    /**
     * With required = false, Spring skips the call when no beans exist and the list stays empty;
     * every setter appends rather than replaces.
     */
    @Autowired(required = false)
    fun setAdditionalFieldsProviders(providers: List<AdditionalFieldsProvider>) {
        additionalFieldsProviders.addAll(providers)
    }

    @Autowired(required = false)
    fun setAdditionalMethodsProviders(providers: List<AdditionalMethodsProvider>) {
        additionalMethodsProviders.addAll(providers)
    }

    @Autowired(required = false)
    fun setAdditionalPropertiesProviders(providers: List<AdditionalPropertiesProvider>) {
        additionalPropertiesProviders.addAll(providers)
    }

    /**
     * A provider that is both kinds lands only in the properties list because that check comes
     * first; providers of any other kind are ignored.
     */
    @Autowired
    fun setMemberProvidersLists(memberProvidersLists: List<AdditionalMembersProvidersList>) {
        for (list in memberProvidersLists) {
            val providers = list.providers
            for (provider in providers) {
                if (provider is AdditionalPropertiesProvider) {
                    additionalPropertiesProviders.add(provider)
                } else if (provider is AdditionalMethodsProvider) {
                    additionalMethodsProviders.add(provider)
                }
            }

            list.yClasses.forEach {
                // put returns the previous mapping, so a second description with the same name
                // throws instead of silently replacing the first.
                yClasses.put(it.name, it)?.let { clazz ->
                    throw IllegalStateException("${clazz.name} class description already presents among YClasses")
                }
            }

        }
    }

    /**
     * Primitives are registered first so that resolveTypeReference finds them in primitiveTypes
     * instead of creating empty classes of the same name.
     */
    @PostConstruct
    fun init() {
        YPrimitiveType.primitiveTypes.forEach {
            resolvePrimitiveType(it, true)
        }

        for (access in AccessControlDomain.values()) {
            yClasses.values.forEach { resolveClass(it.name, true, access) }
            // Dissolving extension holders runs before filterRedundant because the moved methods
            // can give otherwise empty classes members and save them from removal.
            handleExtensionMethods(classesPerDomain[access])
            filterRedundant(classesPerDomain[access])
            classesPerDomain[access]?.let {
                // Locking happens last, after every class has been built and filtered for this
                // domain.
                it.values.forEach { clazz -> clazz.lock() }
            }
        }
        // createCustomField depends on this set through getBundleTypeName; only these seven bundle
        // field types produce bundle fields.
        allowedBundleCustomFieldTypes = setOf(singleEnumFieldType, multiEnumFieldType, singleOwnedFieldType,
                multiOwnedFieldType, singleStateFieldType, singleVersionFieldType, multiVersionFieldType)

    }

    // Classes that only hold extension methods are dissolved: their methods move to the extended classes.
    private fun handleExtensionMethods(classes: MutableMap<String, YClazz>?) {
        if (classes == null) return
        val setToRemove = HashSet<String>()
        classes.forEach {
            val clazz = it.value
            val all = clazz.allMethods

            // A class counts as an extension holder as soon as one method extends a type other
            // than the class itself, and then every method must be an extension.
            if (all.any { method ->
                        val extendedType = method.extendedType
                        extendedType != null && extendedType.typeName != clazz.name
                    }) {
                if (all.any { it.extendedType == null }) {
                    throw IllegalArgumentException("YClazz ${clazz.name} has both ordinary and extension methods")
                }
                setToRemove.add(clazz.name)
                all.forEach {
                    // Non-null is guaranteed by the mixed-methods check just above.
                    val extendedType = it.extendedType!!
                    it.definedIn = clazz
                    // A method whose extended type has no class in this domain is dropped.
                    val yClass = classes[extendedType.typeName] ?: return@forEach

                    yClass.addMember(it)
                }
            }
        }

        // Removal is deferred until after the iteration so the map is not modified while it is
        // being traversed.
        for (element in setToRemove) {
            classes.remove(element)
        }
    }


    fun getYTypes(): List<YType> {
        return getYTypes(AccessControlDomain.WORKFLOW, true)
    }

    /**
     * A null domain means WORKFLOW, which hides YJavaType primitives; other domains get every
     * primitive. The list holds primitives first, then classes, each in name order.
     */
    fun getYTypes(acd: AccessControlDomain?, includePrimitives: Boolean): List<YType> {
        val domain = acd ?: AccessControlDomain.WORKFLOW
        val classes = classesPerDomain[domain] ?: return emptyList()
        val types = ArrayList<YType>(primitiveTypes.size + classes.size)
        if (includePrimitives) {
            val toAdd = if (domain == AccessControlDomain.WORKFLOW)
                primitiveTypes.values.filterNot { it is YJavaType } else primitiveTypes.values

            types.addAll(toAdd)
        }
        types.addAll(classes.values)
        return types
    }

    /**
     * Only returns classes that survived filtering in init(); dissolved or redundant classes give
     * null.
     */
    fun getYClazz(name: String, acd: AccessControlDomain?): YClazz? {
        val domain = acd ?: AccessControlDomain.WORKFLOW
        return classesPerDomain[domain]?.get(name)
    }

    fun getPrimitive(name: String): YPrimitiveType? {
        return primitiveTypes[name]
    }

    /**
     * Normalizes the name so aliases share one instance; with initIfRequired false an unknown type
     * throws, which is why createCustomField relies on primitives registered in init().
     */
    private fun resolvePrimitiveType(tName: String, initIfRequired: Boolean): YPrimitiveType {
        val typeName = YPrimitiveType.getPrimitiveTypeName(tName)

        if (primitiveTypes.containsKey(typeName)) {
            return primitiveTypes[typeName]!!
        } else if (initIfRequired) {
            val primitiveType = YPrimitiveType(typeName)
            primitiveTypes.put(typeName, primitiveType)
            return primitiveType
        }
        throw IllegalStateException("Type $typeName wasn't load on startup")
    }

    /**
     * Results are memoized per domain, and the new class is stored before its members' types and
     * superclass are resolved, so a reference cycle such as A to B to A returns the partly built
     * instance instead of recursing forever.
     */
    fun resolveClass(typeName: String, initIfRequired: Boolean, acd: AccessControlDomain): YClazz {
        // The fallback map is never stored, so a domain without a map would not memoize anything.
        val classes = classesPerDomain[acd] ?: HashMap()
        if (classes.containsKey(typeName)) {
            return classes[typeName]!!
        } else if (initIfRequired) {
            val yClazz: YClazz
            val yFromGenerator = yClasses[typeName]
            // A name with no generator description, such as a referenced entity type or
            // superclass, becomes an empty class that filterRedundant may later drop.
            if (yFromGenerator == null) {
                yClazz = YClazz(typeName)
            } else {
                val classMethods = yFromGenerator.allMethods
                // Provider methods registered for the same type name are merged with the
                // template's methods before the domain filter, and each one is wrapped in a new
                // YMethod tagged with the domain name.
                val extensionMethods = additionalMethodsProviders
                        .filter { it.typeName == typeName }.flatMap { it.methods }
                // A fresh instance is built per domain so that each domain's catalog can be filled
                // and locked on its own; an enum template stays an enum.
                val copy = if (yFromGenerator is YEnum) YEnum(yFromGenerator.name) else YClazz(yFromGenerator.name)
                copy.description = yFromGenerator.description
                copy.isIgnoreInJs = yFromGenerator.isIgnoreInJs
                copy.since = yFromGenerator.since
                copy.addMembers(filterByDomain(classMethods.plus(extensionMethods), acd).map { YMethod(it, acd.name) })
                yClazz = copy
            }

            classes[typeName] = yClazz
            // Fields come only from the generator template, so classes without one get only
            // provider properties.
            yClasses[typeName]?.let {
                yClazz.addMembers(prepareFields(filterByDomain(it.allFields, acd), acd))
            }

            val classAccessInfo = classAccessControl[typeName] ?: ClassAccessControl(typeName)

            // An empty description leaves the template's description in place.
            classAccessInfo.description.takeUnless { it.isNullOrEmpty() }?.let {
                yClazz.description = it
            }

            val emd = DnqUtils.getModelMetaData().getEntityMetaData(typeName)

            additionalPropertiesProviders.forEach {
                if (it.typeName == typeName) {
                    // Unlike filterByDomain, this matches the domain exactly, so IMPORT does not
                    // receive WORKFLOW-only provider properties.
                    val props = it.properties.filter { p -> p.domain == acd.name }
                    yClazz.addMembers(prepareFields(props, acd))
                }
            }

            // Resolving return and parameter types may recursively create further classes in this
            // domain.
            yClazz.allMethods.forEach {
                resolveMethodTypes(it, acd)
            }

            // Entity metadata is preferred; for non-entity types the parent node in the XdModel
            // hierarchy supplies the superclass name.
            val superType: String? = emd?.superType ?: run {
                val node = XdModel.get(typeName)
                node?.parentNode?.entityType?.entityType
            }
            superType?.let {
                yClazz.superClass = resolveClass(it, true, acd)
            }
            return yClazz
        }
        throw IllegalStateException("Class $typeName wasn't load on startup")
    }

    // Keeps members of the given domain; the import domain also sees workflow members.
    private fun <T : YMember> filterByDomain(items: Iterable<T>, acd: AccessControlDomain): List<T> {
        // For example, in IMPORT a WORKFLOW member is kept, but in WORKFLOW an IMPORT member is
        // dropped; valueOf throws if a member's domain string is not a constant name.
        return items
                .filterNot { (AccessControlDomain.valueOf(it.domain) != acd) && (acd != AccessControlDomain.IMPORT || AccessControlDomain.valueOf(it.domain) != AccessControlDomain.WORKFLOW) }
    }

    /**
     * distinct() removes equal duplicates; resolving each type reference may create classes before
     * the field is copied with the domain name.
     */
    private fun prepareFields(props: List<YField>, acd: AccessControlDomain) =
            props.distinct().map {
                resolveTypeReference(it.typeRef, acd)
                if (it is YEnumElement) YEnumElement(it, acd.name) else YField(it, acd.name)
            }


    fun toSimplePropertyTypeRef(required: Boolean, typeName: String, initTypeIfRequired: Boolean): YTypeReference {
        val type = resolvePrimitiveType(typeName, initTypeIfRequired)
        // Required maps to cardinality 1, otherwise to 0..1.
        val cardinality = if (required) YCardinality.get_1() else YCardinality.get_0_1()
        return YTypeReference(type, cardinality)
    }

    private fun initAssociationField(aemd: AssociationEndMetaData, initTypeIfRequired: Boolean, acd: AccessControlDomain): YTypeReference {
        val type = aemd.oppositeEntityMetaData.type
        val yClazz = resolveClass(type, initTypeIfRequired, acd)
        // The cardinality enum name is looked up in YCardinality.CONSTS, and an unmapped name
        // throws.
        val cardinality = aemd.cardinality.name.let {
            YCardinality.CONSTS[it] ?: throw IllegalArgumentException("Unknown cardinality name $it")
        }
        return YTypeReference(yClazz, cardinality)
    }

    private fun resolveMethodTypes(method: YMethod, acd: AccessControlDomain) {
        resolveTypeReference(method.returnTypeRef, acd)
        method.parameters.forEach {
            resolveTypeReference(it.typeReference, acd)
        }
    }

    private fun resolveTypeReference(typeRef: YTypeReference, acd: AccessControlDomain) {
        // Already resolved references are left untouched, so calling this repeatedly is cheap.
        if (typeRef.isResolved) return
        val name = typeRef.typeName
        val type: YType
        // The raw name is looked up among primitives first; anything not found there is resolved,
        // and if needed created, as a class.
        val t = primitiveTypes[name]
        if (t != null) {
            type = t
        } else {
            type = resolveClass(name, true, acd)
        }
        typeRef.type = type
    }

    fun loadProject(project: Entity, bundles: MutableMap<String, YBundle>): YProject {
        return loadProject(project.toXd<XdProject>(), bundles)
    }

    /**
     * The bundles map works both ways: resolveBundle reads it and adds to it, and provider bundles
     * overwrite entries that have the same name.
     */
    fun loadProject(project: XdProject, bundles: MutableMap<String, YBundle>): YProject {
        val customFields = ArrayList<YCustomField>(project.fields.size())
        project.fields.asIterable().forEach {
            // Only bundle project fields carry a bundle; for other fields it is null.
            val bundle = (it as? XdBundleProjectCustomField)?.bundle
            customFields.add(createCustomField(it.prototype, bundle, bundles, AccessControlDomain.WORKFLOW))
        }

        additionalFieldsProviders.forEach {
            customFields.addAll(it.getAdditionalCustomFields(project.entity))
            it.getAdditionalBundles(project.entity).forEach { (k, v) -> bundles.put(k, v) }
        }
        return YProject(project.name, customFields)
    }

    fun loadProjectDefaults(bundles: MutableMap<String, YBundle>): YProject {
        val customFields = ArrayList<YCustomField>()
        // Global prototypes are taken in name order; the null project name in the returned
        // YProject marks these as defaults.
        XdCustomFieldPrototype.all().sortedBy(XdCustomFieldPrototype::name).asIterable().forEach {
            val bundle = (it.defaults as? XdBundleCustomFieldDefaults)?.bundle
            customFields.add(createCustomField(it, bundle, bundles, AccessControlDomain.WORKFLOW))
        }

        for (provider in additionalFieldsProviders) {
            customFields.addAll(provider.getAdditionalDefaultCustomFields())
            provider.getAdditionalDefaultBundles().forEach { (k, v) -> bundles.put(k, v) }
        }

        return YProject(null, customFields)
    }

    fun loadLinks(): List<YLinkType> {
        return XdIssueLinkPrototype.all().asIterable().map {
            // Undirected links get null for both reverse names.
            YLinkType(it.name, it.sourceToTarget, if (it.directed) it.targetToSource else null,
                    it.localizedSourceToTarget, if (it.directed) it.localizedTargetToSource else null)
        }
    }

    /**
     * Neither branch creates types, because they pass initIfRequired false. A simple field's
     * primitive and a complex field's target class must already exist in the domain, otherwise the
     * call throws.
     */
    fun createCustomField(fieldPrototype: XdCustomFieldPrototype, fieldBundle: XdFieldBundle<*>?, bundles: MutableMap<String, YBundle>?, acd: AccessControlDomain): YCustomField {
        val fieldType = fieldPrototype.type
        val typeName = getBundleTypeName(fieldType)
        val reference: YTypeReference
        if (fieldType is SimpleCustomFieldType) {
            reference = toSimplePropertyTypeRef(false, fieldType.name, false)
        } else {
            val entityMetaData = DnqUtils.getModelMetaData().getEntityMetaData(XdIssue.entityType)!!
            // Complex field values are stored as associations on the issue entity, named by the
            // prototype id.
            val aemd = entityMetaData.getAssociationEndMetaData(fieldPrototype.id)
            reference = initAssociationField(aemd, false, acd)
        }


        // A bundle field is built only for an allowed bundle type that has a bundle, or when no
        // cache map is given. For example, an enum field with no bundle and a non-null map becomes
        // a plain YCustomField.
        return if (typeName != null && (fieldBundle != null || bundles == null)) {
            YBundleCustomField(fieldPrototype.name, fieldPrototype.localizedName,
                    resolveBundle(fieldBundle, bundles, typeName), acd.name, fieldPrototype.entityId.toString(),
                    reference)
        } else {
            YCustomField(fieldPrototype.name, fieldPrototype.localizedName, acd.name, fieldPrototype.entityId.toString(), reference)
        }

    }

    private fun resolveBundle(fieldBundle: XdFieldBundle<*>?, bundles: MutableMap<String, YBundle>?, typeName: String): YBundle {

        val bundleName = fieldBundle?.name ?: ""

        if (bundles != null) {
            // A bundle already cached under this name is reused, so its values are only read once.
            val yBundle = bundles[bundleName]
            if (yBundle != null) {
                return yBundle
            }
        }

        // For a type name "version", this gives "versionBundle" and the URL
        // /admin/customfield/versionBundle/.
        val bundleType = if (typeName == "enum") "bundle" else typeName + "Bundle"

        val bundleUrl = "/admin/customfield/$bundleType/"

        // With no bundle, values stay null.
        val values = fieldBundle?.children?.asIterable()?.map { it.name }

        val bundle = YBundle(bundleName, bundleUrl, values)

        bundles?.put(bundleName, bundle)

        return bundle
    }

    private fun getBundleTypeName(fieldType: CustomFieldType<*, *>): String? {
        // Non-bundle types and bundle types outside the allowed set yield null, which makes
        // createCustomField build a plain field.
        val bundleFieldType = fieldType as? BundleCustomFieldType<*, *> ?: return null
        if (!allowedBundleCustomFieldTypes.contains(bundleFieldType)) return null

        // Keeps the prefix before the first "[", so "enum[1]" gives "enum". A name without "["
        // makes substring throw StringIndexOutOfBoundsException.
        bundleFieldType.name.let { return it.substring(0, it.indexOf("[")) }
    }

    // Drops classes that have no members and are not referenced as a type, unless a superclass has members.
    private fun filterRedundant(yClasses: MutableMap<String, YClazz>?) {
        if (yClasses == null) return

        val toBeRemoved = HashSet<String>()
        val usedAsTypeRefs = HashSet<String>()
        // One pass in name order: an empty class is marked unless an earlier class referenced it,
        // and a later referencing class unmarks it through removeAll. For example, empty A is
        // marked, then B with a field of type A removes the mark; superclass links do not count as
        // references.
        yClasses.forEach {
            val yClass = it.value
            val name = yClass.name
            if (yClass.allMethods.isEmpty() && yClass.allFields.isEmpty() && !usedAsTypeRefs.contains(name)) {
                toBeRemoved.add(name)
            } else {
                val usedTypeNames = yClass.allFields.map { it.type.name }
                        .plus(yClass.allMethods.flatMap {
                            it.parameters.map { it.typeReference.type.name }
                                    .plus(it.returnTypeRef.type.name)
                        })
                usedAsTypeRefs.addAll(usedTypeNames)
                toBeRemoved.removeAll(usedTypeNames)
            }
        }

        yClasses.forEach {
            val clazz = it.value
            if (toBeRemoved.contains(clazz.name)) {
                // A marked class survives if any entry of superClazzes has fields or methods.
                val allowed = !clazz.superClazzes.none {
                    it.allFields.isNotEmpty() || it.allMethods.isNotEmpty()
                }
                if (allowed) {
                    toBeRemoved.remove(clazz.name)
                }
            }
        }

        toBeRemoved.forEach { yClasses.remove(it) }
        // Kept classes whose superclass was removed lose that link, so no class points to a type
        // that is missing from the domain map.
        yClasses.forEach {
            val clazz = it.value
            if (clazz.superClass != null && toBeRemoved.contains(clazz.superClass!!.name)) {
                clazz.superClass = null
            }
        }
    }

}
