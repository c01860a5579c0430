/*
 * Flags model items as deprecated or hidden and drops hidden ones from lists.
 */
package jetbrains.jetpass.doc.rest.model

interface Deprecatable {
    val deprecated: Boolean

    val hidden: Boolean
        get() = false
}

/**
 * Keeps the remaining items in their original order.
 */
fun <T : Deprecatable> List<T>.removeHidden(): List<T> = filterNot { it.hidden }
