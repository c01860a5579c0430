package jetbrains.gap.resource.pojo

/**
 * A required (@NotNull) property of an entity sent by a client is missing or null.
 */
class GapNullPropertyException(val field: String, val clazz: Class<*>) :
    RuntimeException("Field $field of ${clazz.name} is required")
