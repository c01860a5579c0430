package jetbrains.jetpass.userManagement.persistence

import jetbrains.exodus.database.TransientEntityStore
import jetbrains.jetpass.dnq.SpringStoreContainer
import jetbrains.jetpass.userManagement.persistence.dnq.XdUUIDObjectNaturalEntityType
import kotlinx.dnq.XdModel

/**
 * Builds the metadata of the scanned entity types for the store of this service, then lets each of
 * its types set up what it needs in the store (initEntityType), in one transaction.
 */
fun initXodusMetaData() {
    val store = SpringStoreContainer.store
    XdModel.initMetaData(XdModel.hierarchy, store)
    store.transactional { _ ->
        XdModel.hierarchy.values.map { it.entityType }.filterIsInstance<XdUUIDObjectNaturalEntityType<*>>().forEach { it.initEntityType() }
    }
}

/** Sets up the indexes of the unique properties and composite keys of the store's entity types. */
fun initUniqueProperties(store: TransientEntityStore) =
    store.queryEngine.getUniqueKeyIndicesEngine()
        .updateUniqueKeyIndices(store.modelMetaData?.entitiesMetaData.orEmpty().flatMap { it.indexes }.toSet())

/** Drops the indexes of the unique properties, as the migrations run. */
fun removeUniquePropertyIndexes(store: TransientEntityStore) =
    store.queryEngine.getUniqueKeyIndicesEngine().updateUniqueKeyIndices(emptyList())
