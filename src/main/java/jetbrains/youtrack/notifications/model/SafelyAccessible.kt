/*
 * Marks template models that can hand over the object they wrap.
 */
package jetbrains.youtrack.notifications.model

interface SafelyAccessible {
    fun getAccessor(): Any?
}
