package jetbrains.youtrack.api.customfields

import jetbrains.gap.resource.Entity

/**
 * Wraps bundle Xodus entity into special wrapper entity. This allows API to perform specialized tasks on bundles.
 */

interface BundleWrapper {
    /**
     * Takes a raw Xodus entity and returns the API resource entity type, which is a different
     * Entity.
     */
    fun wrap(bundle: jetbrains.exodus.entitystore.Entity): Entity
}
