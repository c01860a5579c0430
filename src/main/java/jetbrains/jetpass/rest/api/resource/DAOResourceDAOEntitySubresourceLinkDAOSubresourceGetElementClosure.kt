package jetbrains.jetpass.rest.api.resource

/**
 * Returns the child captured at construction; it does no lookup of its own.
 */
internal class DAOResourceDAOEntitySubresourceLinkDAOSubresourceGetElementClosure(private val childEntity: Any) : () -> Any {
    override fun invoke(): Any = childEntity
}
