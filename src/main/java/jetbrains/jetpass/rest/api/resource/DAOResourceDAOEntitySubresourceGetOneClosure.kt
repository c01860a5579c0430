/*
 * Defers resolving the subresource's entity until invoked, returning whatever the owner's
 * resolveEntity yields.
 */
package jetbrains.jetpass.rest.api.resource

import jetbrains.jetpass.api.IdItem

internal class DAOResourceDAOEntitySubresourceGetOneClosure<I : IdItem>(private val owner: DAOResource<I, *, *>.DAOEntitySubresource) : () -> I {
    override fun invoke(): I {
        return owner.resolveEntity()
    }
}
