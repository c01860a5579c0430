package jetbrains.youtrack.ring.listeners.hub

import jetbrains.jetpass.api.event.PrimitiveChange
import jetbrains.youtrack.ring.persistence.XdCustomProfileAttribute
import kotlinx.dnq.query.FilteringContext
import kotlinx.dnq.query.XdSearchingNode

/**
 * The profile attributes stored under the old name of the renamed prototype.
 */
internal class CustomAttributePrototypeHubEventListenerUpdatedClosure2x1(private val change: PrimitiveChange) :
        (FilteringContext, XdCustomProfileAttribute) -> XdSearchingNode {
    override fun invoke(ctx: FilteringContext, it: XdCustomProfileAttribute): XdSearchingNode = with(ctx) {
        it.name eq change.oldValue?.toString()
    }
}

/**
 * Gives a profile attribute the new name of its prototype.
 */
internal class CustomAttributePrototypeHubEventListenerUpdatedClosure2x2(private val change: PrimitiveChange) : (XdCustomProfileAttribute) -> Unit {
    override fun invoke(attribute: XdCustomProfileAttribute) {
        attribute.name = change.newValue.toString()
    }
}
