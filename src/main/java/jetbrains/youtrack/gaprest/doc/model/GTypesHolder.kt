/*
 * Builds, once at construction, a lookup of documented entity types from the entity declarations
 * in the given containers. Collection first creates a GEntityType with properties for each
 * declaration and records every type reference by simple name in a side map, since a reference may
 * name a type not built yet. Once all types exist, those references are resolved against primitive
 * types first and entity types second. Then the entity tree is built, properties are propagated
 * down it, and primary and default field queries are computed for each type.
 */
package jetbrains.youtrack.gaprest.doc.model

import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.metadata.DelegateProvider
import kotlin.reflect.KClass
import kotlin.reflect.KMutableProperty
import kotlin.reflect.KType
import kotlin.reflect.full.allSuperclasses
import kotlin.reflect.full.isSubclassOf
import kotlin.reflect.jvm.jvmErasure

open class GTypesHolder(gapDocContainers: List<GapDocContainer>) {
    /**
     * Keyed by typeId, while getEntityType looks entries up by class simple name, so the two must
     * agree.
     */
    private val gTypes: Map<String, GType> = collectTypes(gapDocContainers)

    fun getAllTypes(): Collection<GType> = gTypes.values

    /**
     * Throws IllegalStateException when the name is unknown or maps to a non-entity type.
     */
    fun getEntityType(type: KClass<out Entity>): GEntityType {
        val entityTypeName = type.simpleName
        return gTypes[entityTypeName]?.let {
            (it as? GEntityType) ?: error("$entityTypeName is not an entity type, it's a primitive type")
        } ?: error("No type found with name $entityTypeName")
    }

    private fun collectTypes(gapDocContainers: List<GapDocContainer>): Map<String, GEntityType> {
        val typeRefs = mutableMapOf<String, MutableList<GTypeReference>>()
        // Simple names of all declared entities, used so that only a documented class can be
        // picked as a superclass; the !! throws for a class with no simple name.
        val similarEntityTypeNames = gapDocContainers.flatMap { it.entities }.map { it.type.simpleName!! }.toSet()

        // When two declarations share a simple name, associateBy keeps the last one.
        val declaredEntityTypes = gapDocContainers.flatMap { it.entities }.associateBy { it.type.simpleName }
        val entityTypes = declaredEntityTypes.values.map { docRef ->
            val klass = docRef.type
            val entityTypeName = requireNotNull(klass.simpleName) { "Entity class $klass does not have a simple name" }
            ModelCollector.logger.debug { "Transforming members of ${klass.qualifiedName}" }
            // Registers an unresolved reference to the first qualifying superclass, or leaves null
            // when none qualifies.
            val superKlassReference = getEntitySuperClass(klass, similarEntityTypeNames)?.let {
                it.simpleName?.let { storeTypeRef(typeRefs, it, GTypeReference()) }
            }
            GEntityType(
                entityTypeName,
                docRef.aliasName ?: entityTypeName,
                superKlassReference,
                docRef.since,
                docRef.buildDoc
            )
                .also { entityType ->
                    entityType.properties.addAll(docRef.properties.map { propRef ->
                        val kProperty = propRef.property
                        // An explicit return type on the declaration overrides the Kotlin
                        // property's own type.
                        val (propertyTypeId, propertyTypeRef) = toGTypeReference(propRef.returnType ?: kProperty.returnType)
                        val propertyTypeRegRef = storeTypeRef(typeRefs, propertyTypeId, propertyTypeRef)
                        // The property is read-only when the Kotlin property is a val or the
                        // declaration sets readOnly.
                        GEntityProperty(
                            entityType,
                            kProperty.name,
                            propertyTypeRegRef,
                            kProperty !is KMutableProperty<*> || propRef.readOnly,
                            propRef.primary,
                            propRef.property.isAbstract,
                            propRef.default,
                            propRef.sampleVal,
                            propRef.returnTypes,
                            propRef.allowedValues,
                            propRef.buildReturnTypeDoc,
                            propRef.since,
                            propRef.buildDoc
                        )
                    })
                }
        }

        val gTypes = entityTypes.associateBy { it.typeId }

        ModelCollector.logger.info { "${gTypes.size} types collected" }


        // resolve the collected references now that all entity types are known
        typeRefs.forEach { (key, refs) ->
            val type = GPrimitiveType.findByTypeName(key) ?: gTypes[key]
            // A name found in neither lookup leaves type null on all its references.
            refs.forEach { it.type = type }
        }

        // Runs only after resolution, so the tree and the passes below see references with their
        // types set.
        val node = gTypes.values.toList().generateEntityTree()

        node.descendEntityProperties()
        node.calculateParentFieldProperties()

        gTypes.values.forEach {
            it.getPrimaryFieldsQuery(gTypes)
        }
        // Default field queries start only after every type's primary field query is computed.
        gTypes.values.forEach {
            it.getDefaultFieldsQuery(gTypes)
        }

        return gTypes
    }

    /**
     * Picks the first superclass in allSuperclasses order that is a declared entity and an Entity
     * subclass, skipping Entity, DelegateProvider and classes named DatabaseEntity or
     * SingletonEntity.
     */
    private fun getEntitySuperClass(klass: KClass<out Entity>, names: Set<String>): KClass<*>? = klass.allSuperclasses.firstOrNull {
        it.simpleName in names
                && it.isSubclassOf(Entity::class)
                && it.simpleName != "DatabaseEntity"
                && it != Entity::class
                && it != DelegateProvider::class
                && it.simpleName != "SingletonEntity"
    }

    /**
     * Any Iterable maps to its first type argument with C_0_N, otherwise nullable gives C_0_1 and
     * non-null C_1; for example List<Foo> gives ("Foo", C_0_N) and String? gives ("String",
     * C_0_1). A star projection or a nameless class makes a !! throw.
     */
    private fun toGTypeReference(kType: KType): Pair<String, GTypeReference> {
        val multi = kType.jvmErasure.isSubclassOf(Iterable::class)
        val klass = if (multi) kType.arguments.first().type!!.jvmErasure else kType.jvmErasure
        ModelCollector.logger.debug { "Processing type reference $kType. Multi: $multi" }
        return klass.simpleName!! to GTypeReference(if (multi) GCardinality.C_0_N else if (kType.isMarkedNullable) GCardinality.C_0_1 else GCardinality.C_1)
    }

    /**
     * Several references can share one typeId, and the resolution loop later sets the same type on
     * all of them.
     */
    private fun storeTypeRef(typeRefs: MutableMap<String, MutableList<GTypeReference>>, typeId: String, typeRef: GTypeReference): GTypeReference {
        typeRefs.getOrPut(typeId) { mutableListOf() }.add(typeRef)
        return typeRef
    }
}
