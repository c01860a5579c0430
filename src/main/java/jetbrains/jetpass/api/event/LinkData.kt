/*
 * A link in a change: an id and its presentation text.
 */
package jetbrains.jetpass.api.event

interface LinkData {
    val id: String?
    val presentation: String?
}
