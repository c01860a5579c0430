package jetbrains.jetpass.rest.api.resource

import jetbrains.jetpass.api.IdItem
import jetbrains.jetpass.rest.api.resource.DAOResource.DAOEntitySubresource

internal class DAOResourceDAOEntitySubresourceGetOneClosure(private val owner: DAOEntitySubresource) : () -> IdItem {
    override fun invoke(): IdItem {
        // The cast fails with ClassCastException if resolveEntity returns something that is not an
        // IdItem.
        return owner.resolveEntity() as IdItem
    }
}
