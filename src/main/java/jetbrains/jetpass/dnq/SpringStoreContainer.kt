package jetbrains.jetpass.dnq

import jetbrains.exodus.database.TransientEntityStore
import jetbrains.jetpass.spring.springContext
import kotlinx.dnq.store.container.StoreContainer

/**
 * The store of the entity types of this service: the "transientEntityStore" bean of its Spring
 * context.
 */
object SpringStoreContainer : StoreContainer {
    override val store: TransientEntityStore
        get() = springContext!!.getBean("transientEntityStore") as TransientEntityStore
}
