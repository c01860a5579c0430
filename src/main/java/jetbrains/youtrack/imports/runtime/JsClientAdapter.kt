/*
 * Adapts values from the JavaScript client. It reads id or name properties off a polyglot Value as
 * strings, maps predefined field ids to type names, and labels imported documents by kind.
 */
package jetbrains.youtrack.imports.runtime

import jetbrains.youtrack.imports.api.Article
import jetbrains.youtrack.imports.api.DocumentInfo
import jetbrains.youtrack.imports.api.Issue
import jetbrains.youtrack.imports.api.PredefinedField
import jetbrains.youtrack.scripts.persistent.getProperty

import org.graalvm.polyglot.Value

internal val PREDEFINED_FIELD_TYPES = PredefinedField.values().map { it.fieldId to it.type.typeName }.toMap()

fun Value.id(scriptableHr: String): String? = stringNumberProperty(scriptableHr, "id")

fun Value.name(scriptableHr: String): String? = stringNumberProperty(scriptableHr, "name")

/**
 * Reads the path "<scriptableHr>.<propertyName>", so id("user") looks up "user.id". A number such
 * as 42 becomes "42", and a null result stays null.
 */
private fun Value.stringNumberProperty(scriptableHr: String, propertyName: String): String? {
    val path = "$scriptableHr.$propertyName"
    return when (val property = getProperty(path, "string|number", Long::class.java, String::class.java)) {
        null -> null
        is Number -> property.toString()
        is String -> property
        else -> throw IllegalArgumentException("This can not happen")
    }
}

internal val DocumentInfo.type get(): String = when (this) {
    is Issue -> "issue"
    is Article -> "article"
    else -> "document"
}
