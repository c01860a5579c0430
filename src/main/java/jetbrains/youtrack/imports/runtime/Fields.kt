/*
 * Picks and builds the handler that processes imported field values, and converts field types to
 * and from type-name strings. getFieldHandler first looks for a predefined field whose id matches
 * the field id, and only then looks up the field type in PER_TYPE_HANDLERS.
 * handleProjectFieldAndValues passes values to the chosen handler for a project.
 * extractUsersAndGroups uses the same lookup to collect users and groups from values.
 * PER_TYPE_HANDLERS checks its own coverage when it is initialized, so a FieldType with no handler
 * fails at load time unless it is in the exclusion set.
 */
package jetbrains.youtrack.imports.runtime

import java.util.Locale

import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.charisma.customfields.persistence.XdProjectCustomField
import jetbrains.charisma.main.isEmpty
import jetbrains.youtrack.core.legacy.flush
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.imports.api.FieldType
import jetbrains.youtrack.imports.api.FieldValue
import jetbrains.youtrack.imports.api.PredefinedField
import jetbrains.youtrack.imports.api.findType
import jetbrains.youtrack.imports.runtime.handlers.BuildFieldHandler
import jetbrains.youtrack.imports.runtime.handlers.CustomFieldHandler
import jetbrains.youtrack.imports.runtime.handlers.DateFieldHandler
import jetbrains.youtrack.imports.runtime.handlers.DateTimeFieldHandler
import jetbrains.youtrack.imports.runtime.handlers.EnumFieldHandler
import jetbrains.youtrack.imports.runtime.handlers.FieldHandler
import jetbrains.youtrack.imports.runtime.handlers.FloatFieldHandler
import jetbrains.youtrack.imports.runtime.handlers.GroupFieldHandler
import jetbrains.youtrack.imports.runtime.handlers.IntegerFieldHandler
import jetbrains.youtrack.imports.runtime.handlers.OwnedFieldHandler
import jetbrains.youtrack.imports.runtime.handlers.PER_FIELD_HANDLERS
import jetbrains.youtrack.imports.runtime.handlers.PeriodFieldHandler
import jetbrains.youtrack.imports.runtime.handlers.StateFieldHandler
import jetbrains.youtrack.imports.runtime.handlers.StringFieldHandler
import jetbrains.youtrack.imports.runtime.handlers.TextFieldHandler
import jetbrains.youtrack.imports.runtime.handlers.UserFieldHandler
import jetbrains.youtrack.imports.runtime.handlers.VersionFieldHandler

import kotlin.reflect.KClass
import kotlin.reflect.full.createInstance

/**
 * Keeps only predefined fields that are both issue fields and required; Locale.ROOT keeps the
 * lowercasing independent of the default locale.
 */
val REQUIRED_ISSUE_FIELD_NAMES_LOWERCASED =
    PredefinedField.values().filter { it.issueField }.filter { it.required }
        .map { it.fieldId.lowercase(Locale.ROOT) }.toSet()

/**
 * "project" is added by hand on top of the predefined article field ids.
 */
val PREDEFINED_ARTICLE_FIELD_NAMES_LOWERCASED =
    PredefinedField.values().filter { it.articleField }.map { it.fieldId.lowercase(Locale.ROOT) }
        .toSet() + setOf("project")

val REQUIRED_ARTICLE_FIELD_NAMES_LOWERCASED =
    PredefinedField.values().filter { it.articleField }.filter { it.required }
        .map { it.fieldId.lowercase(Locale.ROOT) }.toSet()

/**
 * Matches fieldId ignoring case and returns null when no predefined field has that id.
 */
fun String.findPredefinedField() = PredefinedField.values().find { it.fieldId.equals(this, true) }

/*
 * The check below makes sure that all types are covered by handlers,
 * except the listed ones which are not handled here
 */
val PER_TYPE_HANDLERS: Map<FieldType, KClass<out CustomFieldHandler<*, *>>> =
    mapOf<FieldType, KClass<out CustomFieldHandler<*, *>>>(
        FieldType.USER to UserFieldHandler::class,
        FieldType.GROUP to GroupFieldHandler::class,
        FieldType.BUILD to BuildFieldHandler::class,
        FieldType.ENUM to EnumFieldHandler::class,
        FieldType.OWNED to OwnedFieldHandler::class,
        FieldType.STATE to StateFieldHandler::class,
        FieldType.VERSION to VersionFieldHandler::class,
        FieldType.STRING to StringFieldHandler::class,
        FieldType.TEXT to TextFieldHandler::class,
        FieldType.INTEGER to IntegerFieldHandler::class,
        FieldType.FLOAT to FloatFieldHandler::class,
        FieldType.DATE to DateFieldHandler::class,
        FieldType.DATE_AND_TIME to DateTimeFieldHandler::class,
        FieldType.PERIOD to PeriodFieldHandler::class
    ).also { map ->
        (FieldType.values().toSet() - map.keys - setOf(
            FieldType.LINK,
            FieldType.COMMENT,
            FieldType.ATTACHMENT,
            FieldType.WORK_ITEM,
            FieldType.TAG,
            FieldType.PROJECT,
            FieldType.REFERENCE
        ))
            .takeIf { it.isNotEmpty() }?.let {
                // Thrown while the map is being built, and lists every FieldType that is neither
                // mapped nor excluded.
                throw UnsupportedOperationException("No handlers defined for types ${it.joinToString()}")
            }
    }

inline fun <V : FieldValue> handleProjectFieldAndValues(
    fieldId: String,
    fieldType: FieldType,
    values: Iterable<V>?,
    project: XdProject,
    batches: Boolean = false
): FieldHandler<V> {

    // Null becomes an empty list. In the non-batch path processValues then runs once with no
    // values, while the batch path produces no chunks and never calls it.
    val fieldValues = values ?: emptyList()

    @Suppress("UNCHECKED_CAST")
    val handler = getFieldHandler(fieldId, fieldType) as FieldHandler<V>

    if (batches) {
        // Flushing after each chunk splits the work, so 250 values run as chunks of 100, 100 and
        // 50, each followed by a flush.
        fieldValues.asSequence().chunked(100).forEach {
            handler.processValues(it, project)
            flush()
        }
    } else {
        handler.processValues(fieldValues, project)
    }
    return handler
}

inline fun <V : FieldValue> extractUsersAndGroups(fieldId: String, values: Iterable<V>): UsersAndGroups {
    // The early return is needed because first() and reduce both throw on an empty iterable.
    if (values.isEmpty()) {
        return UsersAndGroups()
    }

    @Suppress("UNCHECKED_CAST")
    val handler = getFieldHandler(fieldId, values.first().type) as FieldHandler<FieldValue>

    // Each value yields its own UsersAndGroups, and plus merges them pairwise into one result.
    return values.map {
        UsersAndGroups(handler.extractUsers(it), handler.extractGroups(it))
    }.reduce(UsersAndGroups::plus)
}

fun getFieldHandler(fieldId: String, fieldType: FieldType): FieldHandler<*> {

    // A matching predefined id takes priority over the type. If PER_FIELD_HANDLERS has no entry
    // for it, the call throws instead of falling back to the type, and createInstance needs a
    // constructor without arguments.
    val perField = fieldId.findPredefinedField()?.let {
        PER_FIELD_HANDLERS[it]?.createInstance() ?: throw UnsupportedOperationException("Unknown field $fieldId")
    }

    return perField ?: PER_TYPE_HANDLERS[fieldType]?.let { kc ->
        try {
            // Type handlers are built through their first listed constructor, with the field id as
            // its only argument. Any failure is rethrown with the field id and type attached.
            kc.constructors.first().call(fieldId)
        } catch (t: Throwable) {
            throw IllegalArgumentException(
                "Failed to construct Field handler for field '$fieldId' and type $fieldType",
                t
            )
        }
    } ?: throw IllegalArgumentException("Unknown field type $fieldType")
}

/**
 * DATE_AND_TIME is checked first and never gets a suffix. Simple types give the bare typeName, and
 * other types get "typeName[*]" when multi is true and "typeName[1]" otherwise.
 */
fun FieldType.ytfy(multi: Boolean) = when {
    this == FieldType.DATE_AND_TIME -> "date and time"
    simple -> typeName
    multi -> "${typeName}[*]"
    else -> "${typeName}[1]"
}

fun FieldType.ytfyWithoutCardinality(): String {
    val ytfyType = when(this) {
        FieldType.DATE_AND_TIME -> "date and time"
        else -> typeName
    }
    return ytfyType
}

/**
 * Drops any cardinality suffix, so a type name "x[*]" becomes "x".
 */
val XdCustomFieldPrototype.simpleType: String get() = type.name.substringBefore("[")
val XdProjectCustomField.fieldType: FieldType
    get() {
        val ytFieldType = prototype.simpleType
        // findType returns null for a name it does not know, and that case becomes an exception
        // here.
        return findType(ytFieldType) ?: throw IllegalArgumentException("Unknown project field type ${ytFieldType}")
    }
