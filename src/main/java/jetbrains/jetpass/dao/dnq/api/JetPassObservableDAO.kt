/*
 * Provides default listener registration for observable DAOs. Adding and removing a listener both
 * go to one shared event multiplexer from the Spring context, keyed by the DAO's entity type.
 */
package jetbrains.jetpass.dao.dnq.api

import jetbrains.jetpass.api.IdItem
import jetbrains.jetpass.dao.api.Listener
import jetbrains.jetpass.dao.api.ObservableDAO
import jetbrains.jetpass.spring.SpringUtils
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdEntityType

// Shared multiplexer resolved from the Spring context.
private val daoEventMultiplexer: JetPassDAOEventMultiplexer by SpringUtils.bean()

interface JetPassObservableDAO<I: IdItem, XD : XdEntity> : ObservableDAO<I> {
    // This entity type is the key passed to the multiplexer on both add and remove.
    val entityType: XdEntityType<XD>

    override fun addListener(listener: Listener<I>) {
        daoEventMultiplexer.add(
            entityType, listener
        )
    }

    override fun removeListener(listener: Listener<I>) {
        daoEventMultiplexer.remove(
            entityType, listener
        )
    }

    val container: JetPassDAOContainer
}
