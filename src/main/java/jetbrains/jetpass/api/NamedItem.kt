package jetbrains.jetpass.api

/**
 * An item that carries a name besides its id; Kotlin implementers override the property `name`.
 */
interface NamedItem : IdItem {
    val name: String
}
