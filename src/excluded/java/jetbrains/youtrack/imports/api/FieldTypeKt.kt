package jetbrains.youtrack.imports.api

/**
 * The field type of that type name, null for a name that no type has.
 */
fun findType(typeName: String?): FieldType? = FieldType.values().firstOrNull { it.typeName == typeName }
