package jetbrains.gap.resource.pojo

/**
 * Internal entity property (a.k.a. field) exception
 *
 * @param field Field in question
 * @param clazz Class which has the field
 * @param error Report error
 * @param description Full error description
 */
open class FieldException(
    val field: String,
    val clazz: Class<*>? = null,
    val error: String = "",
    val description: String = "Error in field $field${if (clazz == null) "" else " of class ${clazz.name}"}"
) : RuntimeException(description)
