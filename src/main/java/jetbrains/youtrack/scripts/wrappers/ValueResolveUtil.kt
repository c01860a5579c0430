/*
 * Chooses the value resolver that workflow script wrappers use to convert values for a declared
 * script type or for a named property of an entity type. getPropertyValueResolver tries sources in
 * a fixed order: a registered factory for the exact type and property, then issue custom fields in
 * a project, then issue link prototypes, then link prototype types, and finally the model metadata
 * property or association. Two lookup maps are filled by Spring setter injection, and they must be
 * set before any resolver is requested. Project custom field lookups go through an optional
 * per-context cache.
 */
package jetbrains.youtrack.scripts.wrappers

import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.charisma.customfields.persistence.XdProjectCustomField
import jetbrains.charisma.customfields.simple.common.SimpleCustomFieldType
import jetbrains.charisma.persistent.gapContextLazyNullable
import jetbrains.exodus.query.metadata.AssociationEndMetaData
import jetbrains.exodus.query.metadata.ModelMetaData
import jetbrains.exodus.query.metadata.SimplePropertyMetaDataImpl
import jetbrains.youtrack.api.workflow.wrappers.IterableWrapperFactory
import jetbrains.youtrack.api.workflow.wrappers.PropertyValueResolver
import jetbrains.youtrack.api.workflow.wrappers.SpecificPropertyValueResolverFactory
import jetbrains.youtrack.api.workflow.wrappers.TypedValueResolver
import jetbrains.youtrack.api.workflow.wrappers.ValueResolver
import jetbrains.youtrack.core.annotations.LocalScoped
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.persistent.XdIssueLinkPrototype
import jetbrains.youtrack.scripts.meta.YClazz
import jetbrains.youtrack.scripts.meta.YPrimitiveType
import jetbrains.youtrack.scripts.meta.YTypeReference
import jetbrains.youtrack.scripts.restricted.OperationMode
import jetbrains.youtrack.scripts.wrappers.impl.CustomReferenceFieldValueResolver
import jetbrains.youtrack.scripts.wrappers.impl.CustomSimpleFieldValueResolver
import jetbrains.youtrack.scripts.wrappers.impl.PredefinedSimpleFieldValueResolver
import jetbrains.youtrack.scripts.wrappers.impl.SimpleValueResolver
import jetbrains.youtrack.scripts.wrappers.impl.ValueResolverImpl
import jetbrains.youtrack.scripts.ydata.CustomFieldsAccessControl

import kotlinx.dnq.query.and
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.or
import kotlinx.dnq.query.query

import mu.KLogging

import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Component

@Component("valueResolveUtil")
@LocalScoped
class ValueResolveUtil {
    @Autowired
    lateinit var modelMetaData: ModelMetaData
    @Autowired
    lateinit var customFieldAccessControl: CustomFieldsAccessControl
    @Autowired
    lateinit var operationMode: OperationMode

    /**
     * Keyed by each resolver's typeName and looked up by entity type name; a type with no
     * registered resolver gets null.
     */
    private lateinit var enumReferenceResolvers: Map<String, EnumReferenceResolver<*>>
    /**
     * Keyed by type name and property name joined with a newline, so one factory serves exactly
     * one property of one type.
     */
    private lateinit var specificPropertyValueResolverFactories: Map<String, SpecificPropertyValueResolverFactory>
    /**
     * May be null, and then findProjectCustomField queries the database on every call without
     * storing anything.
     */
    private val customFieldsCache: CustomFieldsResolveCache? by gapContextLazyNullable(ValueResolveUtilCustomFieldsCacheClosure2)

    /**
     * Class types get an entity resolver whose multiplicity comes from the reference's
     * cardinality. Primitive types get a simple resolver for the mapped primitive name. Any other
     * type kind raises IllegalArgumentException.
     */
    fun getTypedValueResolver(iterableWrapperFactory: IterableWrapperFactory?, typeReference: YTypeReference): TypedValueResolver {
        val type = typeReference.type
        return when (type) {
            is YClazz -> getEntityValueResolver(iterableWrapperFactory, type.name, typeReference.cardinality.isMultiple)
            is YPrimitiveType -> SimpleValueResolver(iterableWrapperFactory, YPrimitiveType.getPrimitiveTypeName(type.name))
            else -> throw IllegalArgumentException(localizer.localizedMsg("ValueResolveUtil.Can_t_find_java_class_for_type_{0}", type.name))
        }
    }

    /**
     * Same as the project variant with no project attached.
     */
    fun getEntityValueResolver(iterableWrapperFactory: IterableWrapperFactory?, typeName: String, isMultiple: Boolean): EntityValueResolver {
        return getProjectEntityValueResolver(iterableWrapperFactory, null, typeName, isMultiple)
    }

    /**
     * The enum reference resolver is chosen by typeName and is null when none is registered for
     * it.
     */
    fun getProjectEntityValueResolver(iterableWrapperFactory: IterableWrapperFactory?, project: XdProject?, typeName: String, isMultiple: Boolean): EntityValueResolver {
        return EntityValueResolver(iterableWrapperFactory, project, typeName, isMultiple, enumReferenceResolvers.get(typeName))
    }

    fun getValueResolver(iterableWrapperFactory: IterableWrapperFactory?): ValueResolver {
        return ValueResolverImpl(iterableWrapperFactory)
    }

    /**
     * Returns null when the entity type has no metadata, which is also logged, or when the
     * property maps to neither a simple property nor an association. A matching specific factory
     * takes priority over every other source.
     */
    fun getPropertyValueResolver(iterableWrapperFactory: IterableWrapperFactory, project: XdProject?, entityType: String, propertyName: String): PropertyValueResolver? {
        val entityMetaData = modelMetaData.getEntityMetaData(entityType)
        if (entityMetaData == null) {
            logger.error(ValueResolveUtilGetPropertyValueResolverClosure(entityType))
            return null
        }

        val specificResolver = specificPropertyValueResolverFactories.get(getSpecificPropertyValueResolverKey(entityType, propertyName))
        if (specificResolver != null) return specificResolver.create(iterableWrapperFactory, project, entityMetaData, propertyName)

        // Custom fields and issue links are checked only for issues. A custom field needs a
        // project, but links are searched even when project is null.
        if (entityType == XdIssue.entityType) {
            if (project != null) {
                val projectCustomField = findProjectCustomField(project, propertyName)
                val prototype = projectCustomField?.prototype
                if (prototype != null) {
                    // A simple-typed field returns at once. For other field types, the association
                    // is looked up by the prototype id. If that lookup finds nothing, the search
                    // falls through to issue links rather than returning null.
                    if (prototype.type is SimpleCustomFieldType) {
                        return CustomSimpleFieldValueResolver(iterableWrapperFactory, prototype)
                    }
                    val associationEndMetaData = entityMetaData.getAssociationEndMetaData(prototype.id)
                    if (associationEndMetaData != null) {
                        // projectCustomField cannot be null here, because prototype was read from
                        // it.
                        return CustomReferenceFieldValueResolver(iterableWrapperFactory, associationEndMetaData, project, projectCustomField!!, prototype, getEnumReferenceResolver(associationEndMetaData))
                    }
                }
            }

            val linkValueResolver = findLinkProperty(iterableWrapperFactory, project, propertyName)
            if (linkValueResolver != null) {
                return linkValueResolver
            }
        }

        // On link prototype entities, a property named after a link direction resolves to the link
        // type itself.
        if (entityType == XdIssueLinkPrototype.entityType) {
            val linkTypeResolver = findLinkTypeResolver(iterableWrapperFactory, project, propertyName)
            if (linkTypeResolver != null) return linkTypeResolver
        }

        // The name visible to scripts is mapped to its database name through the class for the
        // current control domain. When no class or field is found, propertyName is used unchanged.
        val yClazz = customFieldAccessControl.getYClazz(entityType, operationMode.currentControlDomain)
        val dbName = yClazz?.findField(propertyName)?.dbName ?: propertyName

        val propertyMetaData = entityMetaData.getPropertyMetaData(dbName)
        return if (propertyMetaData is SimplePropertyMetaDataImpl) {
            PredefinedSimpleFieldValueResolver(iterableWrapperFactory, propertyMetaData, dbName, propertyName)
        } else {
            val associationEndMetaData = entityMetaData.getAssociationEndMetaData(dbName)
                ?: return null

            // No project is passed here, unlike the custom field reference resolver above.
            ReferencePropertyValueResolver(iterableWrapperFactory, null, associationEndMetaData, getEnumReferenceResolver(associationEndMetaData))
        }
    }

    /**
     * Chosen by the entity type at the opposite end of the association, not by the owning entity.
     */
    fun getEnumReferenceResolver(associationEndMetaData: AssociationEndMetaData): EnumReferenceResolver<*>? {
        return enumReferenceResolvers.get(associationEndMetaData.getOppositeEntityMetaData().getType())
    }

    fun findLinkProperty(iterableWrapperFactory: IterableWrapperFactory?, project: XdProject?, propertyName: String): PropertyValueResolver? {
        // Either direction's name matches, and only the first hit is used, so an inward name equal
        // to another prototype's outward name resolves to whichever is found first. Prototypes
        // flagged for project custom fields are left to the query below.
        val linkPrototype = XdIssueLinkPrototype.query((XdIssueLinkPrototype::forProjectCustomField eq false) and ((XdIssueLinkPrototype::inward eq propertyName) or (XdIssueLinkPrototype::outward eq propertyName))).firstOrNull()
        // Prototypes not marked for project custom fields are passed true; the marked ones found
        // below are passed false.
        if (linkPrototype != null) {
            return IssueLinkValueResolver(iterableWrapperFactory, project, propertyName, linkPrototype, true, enumReferenceResolvers.get(XdIssue.entityType))
        }

        val discussedLink = XdIssueLinkPrototype.query((XdIssueLinkPrototype::forProjectCustomField eq true) and ((XdIssueLinkPrototype::inward eq propertyName) or (XdIssueLinkPrototype::outward eq propertyName))).firstOrNull()
        if (discussedLink != null) {
            return IssueLinkValueResolver(iterableWrapperFactory, project, propertyName, discussedLink, false, enumReferenceResolvers.get(XdIssue.entityType))
        }

        return null
    }

    fun findLinkTypeResolver(iterableWrapperFactory: IterableWrapperFactory?, project: XdProject?, linkName: String): PropertyValueResolver? {
        // No forProjectCustomField filter is applied, so prototypes of both kinds can match, and
        // the first one found is used.
        val linkPrototype = XdIssueLinkPrototype.query((XdIssueLinkPrototype::inward eq linkName) or (XdIssueLinkPrototype::outward eq linkName)).firstOrNull()
        if (linkPrototype != null) {
            return LinkTypeValueResolver(iterableWrapperFactory, project, linkPrototype, enumReferenceResolvers.get(XdIssue.entityType))
        }
        return null
    }

    @Autowired
    fun setEnumReferenceResolvers(enumReferenceResolvers: List<EnumReferenceResolver<*>>) {
        // If two resolvers share a typeName, associateBy keeps the last one in the list.
        this.enumReferenceResolvers = enumReferenceResolvers.associateBy { it.typeName }
    }

    @Autowired
    fun setSpecificPropertyValueResolver(resolvers: List<SpecificPropertyValueResolverFactory>) {
        // If two factories produce the same type and property key, the later one in the list
        // replaces the earlier.
        specificPropertyValueResolverFactories = resolvers.associateBy { getSpecificPropertyValueResolverKey(it.typeName, it.propertyName) }
    }

    /**
     * Checks the cache first. On a miss it looks the field up by name in the project, then falls
     * back to treating fieldName as a prototype id and taking that prototype's field for the
     * project. A null result is not cached, so a name that is never found is queried again on each
     * call.
     */
    fun findProjectCustomField(project: XdProject, fieldName: String): XdProjectCustomField? {
        val cache = customFieldsCache

        val cachedValue = cache?.getProjectCustomField(project, fieldName)
        if (cachedValue != null) return cachedValue

        val newValue = (XdProjectCustomField.findProjectCustomField(fieldName, project)
                ?: XdCustomFieldPrototype.findPrototypeById(fieldName)?.getProjectCustomField(project))

        if (newValue != null) {
            cache?.setProjectCustomField(project, fieldName, newValue)
        }

        return newValue
    }

    companion object : KLogging() {
        /**
         * For example, type "Issue" and property "summary" give "Issue\nsummary". The newline
         * separator keeps pairs distinct, as long as neither name contains a newline.
         */
        private fun getSpecificPropertyValueResolverKey(typeName: String, propertyName: String): String = typeName + "\n" + propertyName
    }
}
