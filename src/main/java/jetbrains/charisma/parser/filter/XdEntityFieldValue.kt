package jetbrains.charisma.parser.filter

import kotlinx.dnq.XdEntity

/**
 * A value that stands for a database entity; it stays valid while the entity exists.
 */
open class XdEntityFieldValue<T : XdEntity>(
        value: T,
        name: String,
        description: String?,
        matchingStart: Int = 0,
        shouldSuggest: Boolean = true
) : EntityFieldValue<T>(value, name, description, matchingStart, shouldSuggest) {

    override val isValid: Boolean
        get() = !value.isRemoved

    @JvmName("getEntityFieldValue")
    fun getFieldValue(): T = value
}
