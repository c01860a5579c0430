package jetbrains.youtrack.scripts.wrappers

/**
 * Turns the presentation that a script names a value by into the value, for values of the type
 * typeName; null when nothing has that presentation.
 */
interface EnumReferenceResolver<T> {
    val typeName: String

    fun resolve(enumReference: String?): T?
}
