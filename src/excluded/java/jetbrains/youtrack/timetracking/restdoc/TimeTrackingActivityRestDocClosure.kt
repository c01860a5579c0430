/*
 * Registers REST documentation for four time-tracking activity item types and for DurationValue
 * with a GapDocContainer. A single invoke call runs every registration against the container it is
 * given. Each entity block first attaches an entity-level doc and then sets up its properties. The
 * activity item blocks share one shape: a property given only a return type, then two properties
 * that each get a doc and a readOnly setting. DurationValue has just the two doc-and-readOnly
 * properties, and the object keeps no state of its own.
 */
package jetbrains.youtrack.timetracking.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocContainer
import jetbrains.youtrack.timetracking.event.WorkItemActivityItem
import jetbrains.youtrack.timetracking.event.WorkItemAuthorActivityItem
import jetbrains.youtrack.timetracking.event.WorkItemDurationActivityItem
import jetbrains.youtrack.timetracking.event.WorkItemTypeActivityItem
import jetbrains.youtrack.timetracking.periodField.DurationValue

/**
 * As a function from GapDocContainer to Unit, the object can be passed wherever such a callback is
 * expected. Invoking it again on the same container makes every registration call again.
 */
internal object TimeTrackingActivityRestDocClosure : (GapDocContainer) -> Unit {

    /**
     * with(container) makes the container the receiver, so the entity calls below resolve against
     * it without naming it.
     */
    override fun invoke(container: GapDocContainer) = with(container) {
        entity<WorkItemActivityItem> {
            doc(TimeTrackingActivityRestDocClosure1x1x1)

            // This property gets only returnType, with no doc or readOnly setting, unlike the two
            // after it; the other activity item blocks repeat this pattern.
            property(TimeTrackingActivityRestDocClosure1x1x2) {
                returnType(TimeTrackingActivityRestDocClosure1x1x3x1)
            }
            property(TimeTrackingActivityRestDocClosure1x1x4) {
                doc(TimeTrackingActivityRestDocClosure1x1x5x1)
                readOnly(TimeTrackingActivityRestDocClosure1x1x5x2)
            }
            property(TimeTrackingActivityRestDocClosure1x1x6) {
                doc(TimeTrackingActivityRestDocClosure1x1x7x1)
                readOnly(TimeTrackingActivityRestDocClosure1x1x7x2)
            }
        }

        entity<WorkItemAuthorActivityItem> {
            doc(TimeTrackingActivityRestDocClosure1x2x1)

            property(TimeTrackingActivityRestDocClosure1x2x2) {
                returnType(TimeTrackingActivityRestDocClosure1x2x3x1)
            }
            property(TimeTrackingActivityRestDocClosure1x2x4) {
                doc(TimeTrackingActivityRestDocClosure1x2x5x1)
                readOnly(TimeTrackingActivityRestDocClosure1x2x5x2)
            }
            property(TimeTrackingActivityRestDocClosure1x2x6) {
                doc(TimeTrackingActivityRestDocClosure1x2x7x1)
                readOnly(TimeTrackingActivityRestDocClosure1x2x7x2)
            }
        }

        entity<WorkItemDurationActivityItem> {
            doc(TimeTrackingActivityRestDocClosure1x3x1)

            property(TimeTrackingActivityRestDocClosure1x3x2) {
                returnType(TimeTrackingActivityRestDocClosure1x3x3x1)
            }
            property(TimeTrackingActivityRestDocClosure1x3x4) {
                doc(TimeTrackingActivityRestDocClosure1x3x5x1)
                readOnly(TimeTrackingActivityRestDocClosure1x3x5x2)
            }
            property(TimeTrackingActivityRestDocClosure1x3x6) {
                doc(TimeTrackingActivityRestDocClosure1x3x7x1)
                readOnly(TimeTrackingActivityRestDocClosure1x3x7x2)
            }
        }

        // DurationValue sits between the activity items and has no returnType-only property, only
        // two properties that each get a doc and a readOnly setting.
        entity<DurationValue> {
            doc(TimeTrackingActivityRestDocClosure1x4x1)

            property(TimeTrackingActivityRestDocClosure1x4x2) {
                doc(TimeTrackingActivityRestDocClosure1x4x3x1)
                readOnly(TimeTrackingActivityRestDocClosure1x4x3x2)
            }
            property(TimeTrackingActivityRestDocClosure1x4x4) {
                doc(TimeTrackingActivityRestDocClosure1x4x5x1)
                readOnly(TimeTrackingActivityRestDocClosure1x4x5x2)
            }
        }

        // Same shape as the first three activity item blocks, with every argument drawn from its
        // own 1x5 group of constants.
        entity<WorkItemTypeActivityItem> {
            doc(TimeTrackingActivityRestDocClosure1x5x1)

            property(TimeTrackingActivityRestDocClosure1x5x2) {
                returnType(TimeTrackingActivityRestDocClosure1x5x3x1)
            }
            property(TimeTrackingActivityRestDocClosure1x5x4) {
                doc(TimeTrackingActivityRestDocClosure1x5x5x1)
                readOnly(TimeTrackingActivityRestDocClosure1x5x5x2)
            }
            property(TimeTrackingActivityRestDocClosure1x5x6) {
                doc(TimeTrackingActivityRestDocClosure1x5x7x1)
                readOnly(TimeTrackingActivityRestDocClosure1x5x7x2)
            }
        }
    }
}
