package jetbrains.gap.resource.pojo

/**
 * Enum constants looked up by a class known only at run time.
 */
object UncheckedEnum {
    fun valueOf(type: Class<*>, name: String): Any =
        type.enumConstants.firstOrNull { (it as Enum<*>).name == name }
            ?: throw IllegalArgumentException("No enum constant ${type.name}.$name")
}
