/*
 * Fills in EditComponent for an existing entity: doGet's value is checked for update access and
 * then updated in place with updateFrom.
 */
package jetbrains.gap.resource.components

import javax.ws.rs.NotFoundException

import jetbrains.gap.resource.Entity

interface EntityUpdater<Type : Entity> : EditComponent<Type>, ReadEntityComponent<Type> {
    override fun doApply(entity: Type): Type {
        return (doGet() ?: throw NotFoundException()).also { it.updateFrom(entity) }
    }

    override fun assertUpdateAccess() {
        doGet()?.assertUpdateAccess()
    }
}
