/*
 * A change of a plain field from an old string value to a new one.
 */
package jetbrains.jetpass.api.event

interface PrimitiveChange : Change {
    val oldValue: String?
    val newValue: String?
}
