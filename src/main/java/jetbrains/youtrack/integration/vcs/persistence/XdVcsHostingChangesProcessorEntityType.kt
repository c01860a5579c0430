/*
 * Entity-type base for hosting change processors, making each newly created entity default to
 * attaching commits and applying commands.
 */
package jetbrains.youtrack.integration.vcs.persistence

import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.store.container.StaticStoreContainer
import kotlinx.dnq.store.container.StoreContainer

abstract class XdVcsHostingChangesProcessorEntityType<T : XdVcsHostingChangesProcessor>(
    entityType: String? = null,
    storeContainer: StoreContainer = StaticStoreContainer
) : XdNaturalEntityType<T>(entityType, storeContainer) {

    override fun new(init: T.() -> Unit): T {
        // The default option is assigned before the caller's init runs, so init can still override
        // it.
        return super.new {
            changesProcessingOption = XdVcsChangesProcessingOption.ATTACH_AND_APPLY_COMMANDS
            init()
        }
    }
}
