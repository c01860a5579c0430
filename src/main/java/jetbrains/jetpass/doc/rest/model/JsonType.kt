/*
 * Flags telling callers whether a field type is an array or reference.
 */
package jetbrains.jetpass.doc.rest.model

interface JsonType {
    val array: Boolean
    val reference: Boolean
}
