/*
 * Binds imported project field descriptions to custom fields of one target project, reusing an
 * existing field where possible and creating one otherwise. findOrCreateXdEntity tries three
 * lookups in order: the shared schema cache, project fields that carry the external id for the
 * current integration, and a name-based search in which findUniqueName drives a closure that calls
 * tryToFindOrCreateField. The first two lookups compare the found field's simple type with the
 * requested type and throw a type-mismatch exception when they differ. Every returned field passes
 * through resetForImport, and each field not taken from the cache is stored in the schema under
 * the external id and name.
 */
package jetbrains.youtrack.imports.runtime

import jetbrains.charisma.customfields.common.MoveProjectUtil
import jetbrains.charisma.customfields.complex.common.XdBundleProjectCustomField
import jetbrains.charisma.customfields.parser.NameValidationService
import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.charisma.customfields.persistence.XdGroupProjectCustomField
import jetbrains.charisma.customfields.persistence.XdProjectCustomField
import jetbrains.charisma.customfields.persistence.XdUserProjectCustomField
import jetbrains.charisma.customfields.persistence.fields
import jetbrains.charisma.customfields.persistence.getProjectCustomField
import jetbrains.charisma.customfields.plugin.CustomFieldType
import jetbrains.charisma.customfields.plugin.customFieldTypesManager
import jetbrains.charisma.keyword.predefinedFieldService
import jetbrains.charisma.main.isNotEmpty
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.imports.api.FieldType
import jetbrains.youtrack.imports.api.ProjectFieldInfo
import jetbrains.youtrack.imports.misc.createException
import jetbrains.youtrack.imports.misc.findUniqueName
import jetbrains.youtrack.imports.persistence.externalId
import jetbrains.youtrack.imports.persistence.findManyByExternalIdForCurrentIntegration

import java.util.concurrent.atomic.AtomicReference

import kotlinx.dnq.query.firstOrNull

/**
 * Binder for a single project; when skipCacheByNameLookup is true, the cache is searched by
 * external id only, never by external name.
 */
class ImportBinderXdProjectCustomField(private val ytProject: XdProject, private val skipCacheByNameLookup: Boolean)
    : ImportBinder<ProjectFieldInfo, XdProjectCustomField> {

    /**
     * A cache hit is reset and returned without being stored again. A miss falls through to the
     * external id lookup and then to the name-based creation. The early returns inside let leave
     * only the external id result to reach the shared tail.
     */
    override fun findOrCreateXdEntity(value: ProjectFieldInfo): XdProjectCustomField {
        logger.debug { "Looking for a field ${value.getInfo()} in project '${ytProject.getDisplayName()}'" }
        val ytField = findCachedField(value)
                .let {
                    if (it == null) {
                        val byExternalId = findFieldByExternalId(value)
                        if (byExternalId == null) {
                            val nonCachedField = findOrCreateField(value)
                            // The external id is set before the field is stored, so the field
                            // carries the imported id that the external id lookup matches on.
                            nonCachedField.externalId = value.id
                            resetForImport(nonCachedField)
                            schema.storeField(value.id, value.name, nonCachedField)
                            return nonCachedField
                        } else {
                            byExternalId
                        }
                    } else {
                        resetForImport(it)
                        return it
                    }
                }

        // Reached only by a field found through its external id.
        resetForImport(ytField)
        schema.storeField(value.id, value.name, ytField)
        return ytField
    }

    companion object {
        /**
         * Types for which a single-value request also looks for an existing multi-value prototype
         * of the same name.
         */
        private val TYPES_ALLOWING_MULTI_VALUE = setOf(
                FieldType.USER, FieldType.GROUP, FieldType.BUILD, FieldType.ENUM, FieldType.OWNED, FieldType.VERSION)
    }

    private fun String.unforbid() = NameValidationService.unforbidName(this)

    /**
     * The actual type is passed before the actual name so that it fills placeholder {2} and the
     * name fills {3}.
     */
    private fun createTypeMismatch(expectedFieldName: String,
                                   expectedFieldType: String,
                                   actualFieldName: String,
                                   actualFieldType: String): Exception = createException(null, "ImportProcedure.Type_of_values_of_field_{0}_is_{1}_and_does_not_match_type_{2}_of_existing_custom_field_{3}",
            expectedFieldName, expectedFieldType, actualFieldType, actualFieldName)

    private fun ProjectFieldInfo.getInfo(): String {
        // Falls back to "?" when the type is missing or ytfy yields null.
        val info = type.let { tp ->
            if (tp == null) "?" else tp.ytfy(multiValue) ?: "?"
        }
        return "id=$id, name=$name, type=$info)"
    }

    private fun XdCustomFieldPrototype.getInfo() = "'$name'(type: ${type.name})"

    private fun XdProjectCustomField.getInfo() = "'${prototype.name}'(externalId: $externalId, type: ${prototype.type.name})"

    private fun getFieldBindingInfo(source: ProjectFieldInfo, target: XdProjectCustomField): String =
        "requested: ${source.getInfo()} -> result: ${target.getInfo()}"

    private fun getFieldNewBindingInfo(source: ProjectFieldInfo, target: XdProjectCustomField): String {
        val result = "'${target.prototype.name}'(externalId: ${source.id}, type: ${target.prototype.type.name})"
        return "requested: ${source.getInfo()} -> result: $result"
    }

    /**
     * Looks up the cache by external id first and by external name only when the id misses and
     * name lookup is enabled.
     */
    private fun findAssertedFieldInCache(value: ProjectFieldInfo): XdProjectCustomField? {
        val cachedProjectField = schema.findFieldByExternalId(ytProject, value.id)
                .let {
                    if (it == null) {
                        if (skipCacheByNameLookup) null
                        else schema.findFieldByExternalName(ytProject, value.name)
                    } else {
                        it
                    }
                }
        // Rejects a hit bound to another id. Example: id "12", name "Priority", and the name
        // lookup returns a field whose externalId is "7", so the result is null. When id equals
        // name, the check is skipped.
        if (cachedProjectField != null && value.id != value.name && value.id != cachedProjectField.externalId) {
            return null // means that field was bound to the different external id
        }
        if (cachedProjectField != null) {
            // The check runs only for typed values, and it compares types without cardinality, so
            // a single-value request can match a multi-value cached field.
            value.type?.let { fieldType ->
                val cachedFieldPrototype = cachedProjectField.prototype
                val expectedTypeName = fieldType.ytfyWithoutCardinality()
                val cachedTypeName = cachedFieldPrototype.simpleType
                if (cachedTypeName != expectedTypeName) {
                    throw createTypeMismatch(value.name, expectedTypeName, cachedFieldPrototype.name, cachedTypeName)
                }
            }
        }
        return cachedProjectField
    }

    /**
     * Takes the first field bound to the id; a value without a type never binds through this path.
     */
    private fun findAssertedFieldByExternalId(value: ProjectFieldInfo): XdProjectCustomField? {
        val boundField = ytProject.fields.findManyByExternalIdForCurrentIntegration(value.id).firstOrNull()
                ?: return null
        val fieldType = value.type ?: return null
        val boundFieldPrototype = boundField.prototype
        val expectedTypeName = fieldType.ytfyWithoutCardinality()
        val boundTypeName = boundFieldPrototype.simpleType
        if (expectedTypeName != boundTypeName) {
            throw createTypeMismatch(value.name, expectedTypeName, boundFieldPrototype.name, boundTypeName)
        }
        // Upgrades cardinality: a single-value bound field that now needs multiple values has this
        // project moved to a multi-value prototype with the same name, which is found or created.
        // The project's field on that new prototype is returned.
        if (!boundFieldPrototype.type.isMultiValue && value.multiValue) {
            val type = customFieldTypesManager.getType(fieldType.ytfy(true))
            val targetPtt = XdCustomFieldPrototype.findPrototype(boundFieldPrototype.name, type)
                    ?: XdCustomFieldPrototype.new(boundFieldPrototype.name, type)
            MoveProjectUtil.moveProjectsRaw(listOf(ytProject), boundFieldPrototype, targetPtt, null)
            return targetPtt.findOrCreateProjectCustomField(ytProject)
        }
        return boundField
    }

    /**
     * True when the field is unbound or already bound to the given external id.
     */
    private fun XdProjectCustomField.isNotBoundToOtherExternalId(id: String?): Boolean {
        return externalId.let { it == null || it == id }
    }

    /**
     * Reuses a prototype with this name and type if one exists; creation is logged.
     */
    private fun findOrCreateNewPrototype(suggestedName: String, type: CustomFieldType<*, *>) = XdCustomFieldPrototype.findPrototype(suggestedName, type)
            ?: XdCustomFieldPrototype.new(suggestedName, type).also {
                logger.info { "Created new prototype ${it.getInfo()}" }
            }


    /**
     * Yields null when the project already has a field for this prototype. Otherwise it attaches
     * one and logs it.
     */
    private fun XdCustomFieldPrototype.tryToAttachFieldToProject(): XdProjectCustomField? {
        return when (getProjectCustomField(ytProject)) {
            null -> this
            else -> null
        }?.let {
            this.findOrCreateProjectCustomField(ytProject)?.also {
                logger.info { "Attached field ${this.getInfo()} to the project '${ytProject.getDisplayName()}'" }
            }
        }
    }

    private fun findCachedField(value: ProjectFieldInfo): XdProjectCustomField? {
        return findAssertedFieldInCache(value)?.also {
            logger.debug { "Found field in cache, ${getFieldBindingInfo(value, it)}" }
        }
    }

    private fun findFieldByExternalId(value: ProjectFieldInfo): XdProjectCustomField? {
        return findAssertedFieldByExternalId(value)?.also {
            logger.debug { "Found field bound by external id, ${getFieldBindingInfo(value, it)}" }
        }
    }

    /**
     * Null means the suggested name cannot be used for this value. The checks run in this order:
     * predefined name, name already cached for the project, reuse of an attached prototype, reuse
     * of an attached multi-value prototype, rejection when a same-named field exists, attaching an
     * existing prototype, and finally creation.
     */
    internal fun tryToFindOrCreateField(value: ProjectFieldInfo,
                                        suggestedName: String,
                                        requestedType: FieldType): XdProjectCustomField? {
        if (predefinedFieldService.isPredefinedFieldName(suggestedName)) {
            return null
        }

        if (schema.findFieldByInternalName(ytProject, suggestedName) != null) {
            return null
        }

        // The type honours the value's own cardinality.
        val customFieldType = customFieldTypesManager.getType(requestedType.ytfy(value.multiValue))
        val existingPrototype = XdCustomFieldPrototype.findPrototype(suggestedName, customFieldType)
        var existingPrototypeBound = false
        // An attached field is reused when it is unbound or already bound to this id. Otherwise it
        // is marked as bound, which stops a later attach attempt.
        if (existingPrototype != null) {
            ytProject.getProjectCustomField(existingPrototype)?.let {
                if (it.isNotBoundToOtherExternalId(value.id)) {
                    logger.debug { "Found unbound existing field, ${getFieldNewBindingInfo(value, it)}" }
                    return it
                }
                existingPrototypeBound = true
            }
        }

        // A multi-value prototype is only sought for a single-value request of a type in
        // TYPES_ALLOWING_MULTI_VALUE, when no prototype of the exact type exists and the
        // multi-value type differs. Example: a single ENUM value named "Fix versions" with only a
        // multi-value prototype of that name.
        val existingMultiPrototype = if (existingPrototype != null || value.multiValue || requestedType !in TYPES_ALLOWING_MULTI_VALUE) {
            null
        } else {
            val multiCustomFieldType = customFieldTypesManager.getType(requestedType.ytfy(true))
            if (multiCustomFieldType == customFieldType) {
                null
            } else {
                XdCustomFieldPrototype.findPrototype(suggestedName, multiCustomFieldType)
            }
        }

        var existingMultiPrototypeBound = false
        if (existingMultiPrototype != null) {
            ytProject.getProjectCustomField(existingMultiPrototype)?.let {
                if (it.isNotBoundToOtherExternalId(value.id)) {
                    logger.debug { "Found unbound existing multi field, ${getFieldNewBindingInfo(value, it)}" }
                    return it
                }
                existingMultiPrototypeBound = true
            }
        }

        // A same-named project field that survived the checks above is not reused.
        val field = XdProjectCustomField.findProjectCustomField(suggestedName, ytProject)
        if (field != null) {
            logger.debug { "Did not use attached field due to unsuitable type, ${getFieldNewBindingInfo(value, field)}" }
            return null
        }

        if (!existingPrototypeBound && existingPrototype != null) {
            existingPrototype.tryToAttachFieldToProject()?.let {
                logger.debug { "Used just attached field, ${getFieldNewBindingInfo(value, it)}" }
                return it
            }
        }
        if (!existingMultiPrototypeBound && existingMultiPrototype != null) {
            existingMultiPrototype.tryToAttachFieldToProject()?.let {
                logger.debug { "Used just attached multi field, ${getFieldNewBindingInfo(value, it)}" }
                return it
            }
        }
        // A new prototype is created only when neither prototype exists. If one exists but could
        // not be attached, the method returns null.
        if (existingPrototype == null && existingMultiPrototype == null) {
            val newField = findOrCreateNewPrototype(suggestedName, customFieldType)
                    .findOrCreateProjectCustomField(ytProject)
            logger.debug { "Used just created and attached multi field, ${getFieldNewBindingInfo(value, newField)}" }
            return newField
        }
        return null
    }

    /**
     * An untyped value defaults to STRING, and the name is first passed through unforbidName.
     */
    private fun findOrCreateField(value: ProjectFieldInfo): XdProjectCustomField {
        val requestedFieldType = value.type ?: FieldType.STRING
        val requestedFieldName = value.name.unforbid()

        val resultField = AtomicReference<XdProjectCustomField?>()
        findUniqueName(requestedFieldName,
                localizer.localizedMsg("Fields.project_field"),
                ImportBinderXdProjectCustomFieldFindOrCreateFieldClosure(resultField, this, value, requestedFieldType))

        // The closure must have stored a field by the time findUniqueName returns; otherwise !!
        // throws NullPointerException.
        return resultField.get()!!
    }

    /**
     * Prepares a field for receiving imported values and logs each change it makes.
     */
    private fun resetForImport(field: XdProjectCustomField) {
        if (!field.canBeEmpty) {
            field.canBeEmpty = true
            logger.info { "Updated project field ${field.getInfo()}, canBeEmpty: false -> true" }
        }
        if (field.nullValueText == null) {
            // For a prototype named "Priority", the text becomes "No Priority".
            val newNullValueText = "No ${field.prototype.name}"
            field.nullValueText = newNullValueText
            logger.info { "Updated project field ${field.getInfo()}, nullValueText: null -> $newNullValueText" }
        }
        // Only user, bundle and group fields lose their defaults; user fields clear defaultUsers
        // rather than defaultValues, and other field types keep theirs.
        if (field.defaultValues.isNotEmpty()) {
            when (field) {
                is XdUserProjectCustomField -> field.defaultUsers.clear()
                is XdBundleProjectCustomField -> field.defaultValues.clear()
                is XdGroupProjectCustomField -> field.defaultValues.clear()
                else -> {
                    // do nothing
                }
            }
            logger.info { "Updated project field ${field.getInfo()}, cleared all defaults values" }
        }
    }
}
