/*
 * Returns the fixed top-level description of the activities resource, which offers filterable
 * access to activities; the builder argument goes unused.
 */
package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object ActivityRestDocClosure1x1x1 : Function1<GapDocStringBuilder, Any> {
    override fun invoke(builder: GapDocStringBuilder): Any {
        return "This resource provides access to the activities with the possibility to filter them by various parameters."
    }
}
