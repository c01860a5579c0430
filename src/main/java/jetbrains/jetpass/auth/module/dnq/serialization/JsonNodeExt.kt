/*
 * Null-tolerant readers for fields of a Jackson JsonNode. Both a missing field and an explicit
 * JSON null come back as Kotlin null.
 */
package jetbrains.jetpass.auth.module.dnq.serialization

import com.fasterxml.jackson.databind.JsonNode

/**
 * Folds a JSON null literal into Kotlin null, so callers see one case for both "absent" and
 * "null".
 */
private val JsonNode?.nullLiteralAsNull: JsonNode?
    get() = if (this == null || isNull) null else this

fun JsonNode.getText(fieldName: String): String? = this[fieldName].nullLiteralAsNull?.asText()
fun JsonNode.getBoolean(fieldName: String): Boolean? = this[fieldName].nullLiteralAsNull?.asBoolean()
fun JsonNode.getObject(fieldName: String): JsonNode? = this[fieldName]?.nullLiteralAsNull
