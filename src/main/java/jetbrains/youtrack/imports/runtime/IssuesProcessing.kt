/*
 * Checks imported issue or article documents and turns them into persisted project documents,
 * their field values and events. processItems first calls extractFieldSchema, which merges a
 * declaration (type, name, multi) per field id from project field lists, field values and history
 * changes, throws on conflicts, and binds each custom field id to a project custom field. With
 * those custom field types, string values are parsed into typed values and history changes are
 * converted the same way. Users and groups from values and authors are processed next, then field
 * handlers are created, prepared and applied to found-or-created documents. Handlers from values
 * and history become events, which are deduplicated, sorted and persisted in a final transaction.
 */
package jetbrains.youtrack.imports.runtime

import jetbrains.charisma.main.isEmpty
import jetbrains.charisma.main.isNotEmpty
import jetbrains.charisma.main.size
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.legacy.transactional
import jetbrains.youtrack.core.persistent.XdProjectDocument
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.imports.api.Document
import jetbrains.youtrack.imports.api.DocumentFieldValue
import jetbrains.youtrack.imports.api.DocumentFieldValues
import jetbrains.youtrack.imports.api.DocumentFieldValuesStringPresentation
import jetbrains.youtrack.imports.api.EnumElement
import jetbrains.youtrack.imports.api.EnumerableProjectField
import jetbrains.youtrack.imports.api.FieldChange
import jetbrains.youtrack.imports.api.FieldType
import jetbrains.youtrack.imports.api.FieldValue
import jetbrains.youtrack.imports.api.HistoryItem
import jetbrains.youtrack.imports.api.Issue
import jetbrains.youtrack.imports.api.Project
import jetbrains.youtrack.imports.api.ProjectFieldInfo
import jetbrains.youtrack.imports.api.ProjectValue
import jetbrains.youtrack.imports.misc.createComplexException
import jetbrains.youtrack.imports.misc.createException
import jetbrains.youtrack.imports.runtime.handlers.FieldHandler
import kotlin.reflect.KProperty1

// Predefined fields go first, in their declaration order; custom fields follow, sorted by name
private val COMPARATOR = Comparator<String> { o1, o2 ->
    val predefined1 = o1.findPredefinedField()?.ordinal
    // Ordinals are small enum indexes, so the difference gives the sign. Example: ordinals 2 and 5
    // give -3, so the first field sorts earlier.
    val predefined2 = o2.findPredefinedField()?.ordinal
    if (predefined1 != null && predefined2 != null) {
        predefined1 - predefined2
    } else if (predefined1 != null) {
        -1
    } else if (predefined2 != null) {
        1
    } else {
        o1.compareTo(o2)
    }
}

/**
 * Records one field's declaration from one set of values, checking it against the predefined field
 * of that id if there is one. entryDescription is the localized issue or history label used in
 * error messages.
 */
private fun extractAndCheckFromFieldValue(
    fieldSchema: MutableMap<String, FieldDeclaration>,
    valuesPresentation: DocumentFieldValues,
    docKey: String,
    location: String,
    fieldId: String,
    entryDescription: String
) {
    val predefinedField = fieldId.findPredefinedField()
    val type: FieldType?
    val multi: Boolean
    when (valuesPresentation) {
        is DocumentFieldValuesStringPresentation -> {
            // A predefined field that is not multi-valued accepts at most one value, whether given
            // as strings or as typed values.
            if (valuesPresentation.values.size > 1) {
                if (predefinedField != null && !predefinedField.multi) {
                    throw createException(
                        null,
                        "ImportProcedure.{0}_predefined_field_{1}_should_be_singular_but_has_{2}_values",
                        entryDescription, fieldId, valuesPresentation.values.size
                    )
                }
            }

            // Strings carry no type, so the type stays null and updateWith lets a typed
            // declaration from elsewhere fill it in.
            type = null
            multi = valuesPresentation.values.size > 0
        }
        is DocumentFieldValue -> {
            // An empty typed list returns before updateWith, so it records nothing and cannot mark
            // the field as known.
            if (valuesPresentation.values.size == 0) return
            // The first value's type is the reference that the predefined field type and all other
            // values are compared against.
            val t = valuesPresentation.values.first().type
            if (predefinedField != null && t != predefinedField.type) {
                throw createException(
                    null,
                    "ImportProcedure.{0}_incorrect_value_type_{1}_of_predefined_field_{2}_Should_be_{3}",
                    entryDescription, t.typeName, fieldId, predefinedField.type.typeName
                )
            }
            if (valuesPresentation.values.size > 1) {
                if (predefinedField != null && !predefinedField.multi) {
                    throw createException(
                        null,
                        "ImportProcedure.{0}_predefined_field_{1}_should_be_singular_but_has_{2}_values",
                        entryDescription, fieldId, valuesPresentation.values.size
                    )
                }
            }
            // Example: values typed [A, B, A] with t = A leave otherTypes = {B}, which raises the
            // mixed-types error.
            val otherTypes = valuesPresentation.values.map { it.type }.toSet().subtract(listOf(t))
            if (otherTypes.isNotEmpty()) {
                throw createException(
                    null,
                    "ImportProcedure.{0}_values_of_field_{1}_have_different_types_First_value_type_is_{2}_other_types_are_{3}",
                    entryDescription, fieldId, t.typeName, otherTypes.joinToString { it.typeName }
                )
            }
            type = t
            // Typed values mark the field multi-valued only when there are two or more of them.
            multi = valuesPresentation.values.size > 1
        }
        else -> throw IllegalArgumentException("Unknown IssueFieldValues descendant")
    }
    updateWith(
        fieldSchema,
        fieldId,
        FieldDeclaration(
            docKey = docKey,
            location = location,
            name = null,
            type = type,
            multi = multi
        )
    )
}

/**
 * A null on either side means "unknown" and never conflicts. Only two different non-null values
 * do.
 */
private fun hasConflict(old: FieldDeclaration, declaration: FieldDeclaration,
                prop: KProperty1<FieldDeclaration, Any?>): Boolean {
    val oldValue = prop.get(old)
    val newValue = prop.get(declaration)
    return oldValue != null && newValue != null && oldValue != newValue
}

/**
 * Keeps one merged declaration per field id in updateTarget. A type conflict or a name conflict
 * with an earlier declaration throws, naming both documents and locations.
 */
private fun updateWith(
    updateTarget: MutableMap<String, FieldDeclaration>,
    fieldId: String,
    newDeclaration: FieldDeclaration
) {
    if (!updateTarget.containsKey(fieldId)) {
        updateTarget[fieldId] = newDeclaration
    } else {
        // The containsKey check above means the key is present here.
        val oldDeclaration = updateTarget[fieldId] ?: error("Should not have got here")
        if (hasConflict(oldDeclaration, newDeclaration, FieldDeclaration::type)) {
            val oldTypeName = oldDeclaration.type?.typeName
            val newTypeName = newDeclaration.type?.typeName
            val devMsg = "${oldDeclaration.location}: " +
                    "values for the $fieldId field are stored as $oldTypeName, " +
                    "while values for the same field in ${newDeclaration.location} are stored as $newTypeName."
            throw createComplexException(
                null,
                devMsg,
                "ImportProcedure.In_issue_{0}_values_of_field_{1}_have_type_{2}_while_in_issue_{3}_the_values_have_type_{4}",
                oldDeclaration.docKey, fieldId, oldTypeName, newDeclaration.docKey, newTypeName
            )
        }
        if (hasConflict(oldDeclaration, newDeclaration, FieldDeclaration::name)) {
            val devMsg = "${oldDeclaration.location}: name of the $fieldId field " +
                    "is declared as '${oldDeclaration.name}', while name for the same field in ${newDeclaration.location} " +
                    "is declared as '${newDeclaration.name}'."
            throw createComplexException(
                null,
                devMsg,
                "ImportProcedure.Issue_{0}_Field_{1}_is_not_a_valid_issue_field",
                newDeclaration.docKey, fieldId
            )
        }
        // The entry is rewritten only when the new declaration changes the type or name, or turns
        // a single-valued field multi-valued.
        if (oldDeclaration.type != newDeclaration.type || oldDeclaration.name != newDeclaration.name ||
            (newDeclaration.multi && !oldDeclaration.multi)) {
            // docKey and location stay with the old declaration only if it already had a type, so
            // later type-conflict messages point at the entry that gave the type. Example: old is
            // untyped from issue A and new is typed from issue B, so the merged entry takes B's
            // key, location and type.
            updateTarget[fieldId] = FieldDeclaration(
                docKey = oldDeclaration.type?.let { oldDeclaration.docKey } ?: newDeclaration.docKey,
                location = oldDeclaration.type?.let { oldDeclaration.location } ?: newDeclaration.location,
                name = oldDeclaration.name ?: newDeclaration.name,
                type = oldDeclaration.type ?: newDeclaration.type,
                multi = oldDeclaration.multi || newDeclaration.multi
            )
        }
    }
}

/**
 * Each field listed in a project value gives a full declaration with name, type and multi flag.
 * Its location points at that field's index in the list.
 */
private fun extractAndCheckFromProjectFieldValue(
    updateTarget: MutableMap<String, FieldDeclaration>,
    projectValue: ProjectValue,
    docKey: String,
    location: String
) {
    projectValue.fields.forEachIndexed { index, fieldInfo ->
        updateWith(
            updateTarget,
            fieldInfo.id,
            FieldDeclaration(
                docKey = docKey,
                location = "$location.fields[$index]",
                name = fieldInfo.name,
                type = fieldInfo.type,
                multi = fieldInfo.multiValue
            )
        )
    }
}

/**
 * Starts from the required field names, lowercased, and removes each one that the document fills
 * with at least one value; any left over raise an error. In issue mode, a predefined field marked
 * as not an issue field is rejected. In article mode, any field outside the predefined article
 * names is rejected, compared case-insensitively.
 */
private fun assertRequiredFields(doc: Document, dealingWithIssues: Boolean) {
    val requiredFields = if (dealingWithIssues) {
        REQUIRED_ISSUE_FIELD_NAMES_LOWERCASED.toMutableSet()
    } else {
        REQUIRED_ARTICLE_FIELD_NAMES_LOWERCASED.toMutableSet()
    }
    doc.fields?.forEach { (fieldId, valuesPresentation) ->
        if (dealingWithIssues && fieldId.findPredefinedField()?.issueField == false) {
            throw createException(null, "ImportProcedure.Issue_{0}_Field_{1}_is_not_a_valid_issue_field", doc.key, fieldId)
        }
        if (!dealingWithIssues && fieldId.lowercase() !in PREDEFINED_ARTICLE_FIELD_NAMES_LOWERCASED) {
            throw createException(null, "ImportProcedure.Article_{0}_Field_{1}_is_not_a_valid_article_field", doc.key, fieldId)
        }
        when (valuesPresentation) {
            is DocumentFieldValuesStringPresentation ->
                if (valuesPresentation.values.firstOrNull() != null) {
                    // A string list counts only if its first element is non-null. An empty list
                    // keeps the field required.
                    requiredFields.remove(fieldId.lowercase())
                }
            is DocumentFieldValue ->
                if (valuesPresentation.values.size > 0) {
                    requiredFields.remove(fieldId.lowercase())
                }
        }
    }
    if (requiredFields.isNotEmpty()) {
        throw createException(
            null,
            "ImportProcedure.Issue_{0}_the_following_required_fields_are_missing_{1}",
            doc.key, requiredFields.joinToString { it }
        )
    }
}

/**
 * The issue or article mode is taken from the first document, so docs must not be empty. Every
 * document is checked with assertRequiredFields before its fields are merged.
 */
private fun extractFieldSchema(ytProject: XdProject, docs: Iterable<Document>): Map<String, FieldType> {
    val dealingWithIssues = docs.first() is Issue
    val fieldSchema = mutableMapOf<String, FieldDeclaration>()
    for (doc in docs) {
        assertRequiredFields(doc, dealingWithIssues)
        // The project field's value is read as a typed ProjectValue. Its field list is merged
        // before the document's own values, so declared names and types are already in the schema.
        doc.fields?.get("project")?.let { projectValues ->
            ((projectValues as DocumentFieldValue).values.firstOrNull() as ProjectValue?)?.let { value ->
                val location = "{Issue ${doc.key}}.fields[project].values[0]"
                extractAndCheckFromProjectFieldValue(fieldSchema, value, doc.key, location)
            }
        }

        doc.fields?.forEach { (fieldId, valuesPresentation) ->
            val l10nDocMsg = localizer.localizedMsg("ImportProcedure.Issue_{0}", doc.key)
            valuesPresentation?.let { extractAndCheckFromFieldValue(
                    fieldSchema, it, doc.key, "{Issue ${doc.key}}.fields[$fieldId]", fieldId, l10nDocMsg
            ) }
        }
        // Both added and removed values of every history change feed the same schema. An item
        // without an id gets the generic history label.
        doc.history?.forEach { historyItem ->
            val l10nHistoryMsg = historyItem.id?.let {
                localizer.localizedMsg("ImportProcedure.History_item_{0}_of_issue_{1}", it, doc.key)
            } ?: localizer.localizedMsg("ImportProcedure.History_of_issue_{0}", doc.key)
            historyItem.fieldChanges.forEach { (fieldId, fieldChange) ->
                val location = "{Issue ${doc.key}}.history[id=${historyItem.id}].fieldChanges[$fieldId]"
                fieldChange.addedValues?.let { extractAndCheckFromFieldValue(
                    fieldSchema, it, doc.key, location, fieldId, l10nHistoryMsg
                ) }
                fieldChange.removedValues?.let { extractAndCheckFromFieldValue(
                    fieldSchema, it, doc.key, location, fieldId, l10nHistoryMsg
                ) }
            }
        }
    }
    // Only custom fields are bound, and a field without a declared name uses its id. The map holds
    // the type the bound project field actually has, and string parsing later uses that type.
    return transactional {
        val binder = ImportBinderXdProjectCustomField(ytProject, false)
        fieldSchema.filterKeys { it.findPredefinedField() == null }
            .mapValues { (fieldId, issueField) ->
                binder.findOrCreateXdEntity(
                    ProjectFieldInfo(fieldId, issueField.name ?: fieldId, issueField.type, issueField.multi)
                ).fieldType
            }.toMap()
    }
}

/**
 * Typed values pass through unchanged. String values are parsed with the custom field's bound
 * type, or else the predefined field's type, and each result is then matched against the project's
 * enum values. A null input gives null.
 */
private fun fieldValuesToFullFormat(
    typesOfCustomFields: Map<String, FieldType>,
    fieldId: String,
    fieldValues: DocumentFieldValues?,
    project: Project,
    path: String
): Iterable<FieldValue>? =
    if (fieldValues == null) {
        null
    } else if (fieldValues is DocumentFieldValuesStringPresentation) {
        val actualFieldType = typesOfCustomFields[fieldId]
            ?: fieldId.findPredefinedField()?.type
            ?: error("$fieldId is neither a custom nor a predefined field")
        fieldValues.values
            .map { actualFieldType.fieldValueFromString(it, "$path.$fieldId") }
            .map { it.findValueInProjectDefinition(project, fieldId) }
    } else if (fieldValues is DocumentFieldValue) {
        fieldValues.values
    } else {
        throw IllegalArgumentException("Unknown IssueFieldValues descendant")
    }

/**
 * An enum element is swapped for the value with the same name, ignoring case, in the project field
 * whose name matches fieldId, ignoring case. If there is no such field or value, or the field is
 * not enumerable, the element stays as it is.
 */
private fun FieldValue.findValueInProjectDefinition(project: Project, fieldId: String): FieldValue = when (this) {
    is EnumElement -> project.fields
        .find { it.name.equals(fieldId, ignoreCase = true) }
        ?.let { field ->
            when (field) {
                is EnumerableProjectField<*> -> {
                    field.values?.find { value ->
                        (value as? EnumElement)?.name?.equals(name, ignoreCase = true) == true
                    }
                }
                else -> null
            }
        } ?: this
    else -> this
}

/**
 * The steps must run in this order. The schema must exist before values can be parsed, and users
 * and groups are processed before any handler is created. Documents must exist before events are
 * built from them.
 */
fun processItems(
    project: Project,
    ytProject: XdProject,
    docs: Iterable<Document>
) {
    // Document reference used in error locations
    fun Document.hr() = (if (this is Issue) "{Issue" else "{Article") + " with id $id}"

    val typesOfCustomFields = extractFieldSchema(ytProject, docs)
    val docsToFullValues: Map<Document, Map<String, Iterable<FieldValue>?>> = docs.associateWith { doc ->
        doc.fields?.mapValues { (fieldId, fieldValues) ->
            fieldValuesToFullFormat(
                typesOfCustomFields, fieldId, fieldValues, project, "${doc.hr()}.fields"
            )
        }?.toMap() ?: mapOf()
    }.toMap()
    // The index and the item id, or "?", go into the path used in parse and validation errors.
    val docsToFullHistoryValues: Map<Document, List<HistoryItemPresentation>?> = docs.associateWith { doc ->
        doc.history?.let { history ->
            Iterable<HistoryItem> { IssuesProcessingClosure1x1(history, doc) }
        }?.mapIndexed { index, historyItem ->
            val fieldChangesFull = historyItem.fieldChanges.mapValues { (fieldId: String, fieldChange: FieldChange) ->
                val id = historyItem.id ?: "?"
                val path = "${doc.hr()}.{history[$index] with id $id}.fieldChanges"
                FieldChangePresentation(
                    fieldValuesToFullFormat(typesOfCustomFields, fieldId, fieldChange.removedValues, project, path),
                    fieldValuesToFullFormat(typesOfCustomFields, fieldId, fieldChange.addedValues, project, path)
                ).also { presentation ->
                    if (presentation.addedValues.isEmpty() && presentation.removedValues.isEmpty()) {
                        // A change that resolves to no added and no removed values is rejected
                        // before any handler is created.
                        throw IllegalArgumentException("$path both 'addedValues' and 'removedValues' are empty")
                    }
                }
            }.toMap()
            HistoryItemPresentation(
                historyItem.id,
                historyItem.author?.toUser(),
                historyItem.timestamp,
                fieldChangesFull
            )
        }
    }.toMap()
    // Fields whose values are null add an empty UsersAndGroups, so every non-null entry counts.
    val usersAndGroupsFromFields = docsToFullValues.values.flatMap { fields ->
        fields.filterValues { it != null }.map { (fieldId, fieldValues) ->
            fieldValues?.let { extractUsersAndGroups(fieldId, it) } ?: UsersAndGroups()
        }
    }
    val usersAndGroupsFromHistory = docsToFullHistoryValues.values.flatMap { histories ->
        histories?.map { historyItemPresentation ->
            historyItemPresentation.fieldChanges.map { (fieldId, fieldChangePresentation) ->
                val removed = fieldChangePresentation.removedValues?.let { extractUsersAndGroups(fieldId, it) }
                    ?: UsersAndGroups()
                val added = fieldChangePresentation.addedValues?.let { extractUsersAndGroups(fieldId, it) }
                    ?: UsersAndGroups()
                // Each change also counts its history item's author, so authors are processed even
                // when no value names them.
                removed + added + UsersAndGroups(user = historyItemPresentation.author)
            }
        }?.flatten() ?: listOf()
    }
    // All collected sets are merged with + into one, which processUsersAndGroups handles in a
    // single call.
    val allUsersAndGroups = (usersAndGroupsFromFields + usersAndGroupsFromHistory).reduce { acc, u -> acc + u }
    processUsersAndGroups(allUsersAndGroups)

    // Pass field values to the handlers
    val docsToFieldValueHandlers: Map<Document, Map<String, FieldHandler<FieldValue>?>> = transactional {
        // Each field with values gets its own handler, chosen by its id and by the first value's
        // type, loaded with all its values. An empty list maps to null and is skipped later.
        docsToFullValues.mapValues { (_, fields) ->
            fields.mapValues { (fieldId, fieldValues) ->
                fieldValues?.let {
                    if (it.isNotEmpty()) {
                        val fieldType = fieldValues.first().type
                        (getFieldHandler(fieldId, fieldType) as FieldHandler<FieldValue>).also { fieldHandler ->
                            fieldHandler.processValues(fieldValues, ytProject)
                        }
                    } else {
                        null
                    }
                }
            }
        }
    }
    for ((item, handlers) in docsToFieldValueHandlers) {
        // prepareData runs for each non-null handler after the handler transaction has finished.
        handlers.values.forEach { handler -> handler?.prepareData(project, item) }
    }
    val projectDocumentBinder = ImportBinderXdProjectDocument(ytProject)
    // A document for which the binder returns null is left out of docToXdDocs. Its field values
    // are never set, and its handlers and history produce no events.
    val docToXdDocs: Map<Document, XdProjectDocument> = transactional {
        docsToFieldValueHandlers.mapNotNull {(document, handlers) ->
            val xdDocument = projectDocumentBinder.findOrCreateXdEntity(document)
            if (xdDocument != null) {
                logger.info("${document.key}: setting field values and converting events")
                setFieldValues(xdDocument, document, handlers)
                document to xdDocument
            } else {
                null
            }
        }.toMap()
    }
    val eventFromFieldHandlers: List<EventHandler> =
        docsToFieldValueHandlers.entries.asSequence().filter { (doc, _) ->
            docToXdDocs[doc] != null
        }.map { it.value.values }.flatten().mapNotNull { it?.createEventFromFieldHandlers() }.flatten().toList()

    // History containers are built only for persisted documents that have history. Others map to
    // null.
    val docsToHistoryValueHandlersContainers: Map<Document, List<HistoryValueHandlersContainer>?> = transactional {
        docsToFullHistoryValues.mapValues { (document, histories)->
            if (docToXdDocs[document] == null || histories == null) {
                null
            } else {
                histories.map { history ->
                    val fieldChangeContainers = history.fieldChanges.mapValues { (fieldId, fieldChange) ->
                        val singleValue: FieldValue = fieldChange.addedValues?.firstOrNull()
                            ?: fieldChange.removedValues?.firstOrNull()
                            ?: throw IllegalArgumentException("Both addedValues and removedValues are empty, field $fieldId")
                        val fieldType = singleValue.type
                        val added =
                            (getFieldHandler(fieldId, fieldType) as FieldHandler<FieldValue>).also { fieldHandler ->
                                fieldHandler.processValues(
                                    fieldChange.addedValues ?: emptyList(),
                                    ytProject
                                )
                            }
                        // Added and removed values get separate handler instances of the same
                        // kind, so each keeps its own value set.
                        val removed =
                            (getFieldHandler(fieldId, fieldType) as FieldHandler<FieldValue>).also { fieldHandler ->
                                fieldHandler.processValues(
                                    fieldChange.removedValues ?: emptyList(),
                                    ytProject
                                )
                            }
                        FieldChangeValueHandlersContainer(removed, added)
                    }.toMap()
                    HistoryValueHandlersContainer(history.id, history.author, history.timestamp, fieldChangeContainers)
                }
            }
        }
    }
    val eventFromHistoryHandlers: List<EventHandler> = transactional {
        docsToHistoryValueHandlersContainers.mapNotNull { (issue, containers) ->
            docToXdDocs[issue]?.let { xdDoc ->
                containers?.map { container ->
                    container.fieldChangeContainers.values.map { c -> c.removedValuesHandler.asEventHandlers(xdDoc, container.author, container.timestamp, c.addedValuesHandler) }.flatten()
                }?.flatten()
            }
        }.flatten()
    }
    // distinct removes equal events. The order is then fixed by class name, then toString, then
    // hashCode, and all events are persisted in one transaction.
    val allEvents = (eventFromHistoryHandlers + eventFromFieldHandlers)
        .distinct()
        .sortedWith(compareBy({ it.javaClass.name }, { it.toString() }, { it.hashCode() }))
    transactional {
        allEvents.forEach { event ->
            event.createPersistent()
        }
    }
}

/**
 * Fields are applied in COMPARATOR order: predefined fields first, then custom fields by name.
 * Null handlers, from empty value lists, are skipped, and each handler gets
 * "documentKey.fieldName" as its label.
 */
private fun setFieldValues(xdDocument: XdProjectDocument, document: Document,
                           fields: Map<String, FieldHandler<FieldValue>?>) = fields.toSortedMap(COMPARATOR).forEach { (fieldName, handler) ->
    if (handler != null) {
        handler.setValuesToDocument("${document.key}.${fieldName}", xdDocument)
    }
}
