package jetbrains.youtrack.imports.api

/**
 * The field type of that type name, null for a name that no type has.
 */
fun findType(typeName: String?): FieldType? = FieldType.values().firstOrNull { it.typeName == typeName }

/**
 * Id of the values that a field type builds from a plain string, which have no id of their own.
 */
const val DUMB_ID = "dumb_id"

/**
 * Author of the values that a field type builds from a plain string.
 */
val SYSTEM_USER = User(DUMB_ID, "system")
