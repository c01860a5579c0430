/*
 * Holds an already-resolved child and returns it unchanged on each call.
 */
package jetbrains.jetpass.rest.api.resource

internal class DAOResourceDAOEntitySubresourceLinkDAOSubresourceGetElementClosure<T>(private val childEntity: T) : () -> T {
    override fun invoke(): T = childEntity
}
