/*
 * Fills a GapDocContainer with the REST documentation for issue time tracking. One invoke call
 * registers, in turn, the IssueTimeTracker entity with a nested work-item sub-resource, the
 * IssueWorkItem entity and its properties, a timeTracking sub-resource on Issue, and a standalone
 * work-items resource. The object keeps no state of its own, and every text, flag and operation
 * value comes from the referenced IssueTimeTrackingRestDocClosure members.
 */
package jetbrains.youtrack.timetracking.restdoc

import jetbrains.charisma.persistent.Issue
import jetbrains.youtrack.gaprest.doc.model.GapDocContainer
import jetbrains.youtrack.timetracking.gaprest.IssueTimeTracker
import jetbrains.youtrack.timetracking.gaprest.IssueWorkItem
import jetbrains.youtrack.timetracking.gaprest.WorkItemsResource

/**
 * Because it is an object implementing (GapDocContainer) -> Unit, it can be passed as a plain
 * function value, and one instance serves every container.
 */
internal object IssueTimeTrackingRestDocClosure : (GapDocContainer) -> Unit {
    override fun invoke(docContainer: GapDocContainer) {
        docContainer.entity<IssueTimeTracker> {
            alias(IssueTimeTrackingRestDocClosure1x1x1)
            doc(IssueTimeTrackingRestDocClosure1x1x2)
            since(IssueTimeTrackingRestDocClosure1x1x3)
            // The work-item operations are nested under this property, so they are documented as a
            // sub-resource reached through the tracker.
            property(IssueTimeTrackingRestDocClosure1x1x4) {
                doc(IssueTimeTrackingRestDocClosure1x1x5x1)
                subResource {
                    // This one ID description is shared by get, update and delete, the operations
                    // that address a single item, while getAll and create don't receive it.
                    val idDoc = "Database ID of the work item."
                    doc(IssueTimeTrackingRestDocClosure1x1x5x2x1)
                    // The getAll, get, create and update builders also receive the container,
                    // while the delete builder gets only the ID text.
                    getAll(IssueTimeTrackingRestDocClosure1x1x5x2x2(docContainer))
                    get(IssueTimeTrackingRestDocClosure1x1x5x2x3(idDoc, docContainer))
                    create(IssueTimeTrackingRestDocClosure1x1x5x2x4(docContainer))
                    update(IssueTimeTrackingRestDocClosure1x1x5x2x5(idDoc, docContainer))
                    delete(IssueTimeTrackingRestDocClosure1x1x5x2x6(idDoc))
                }
            }
            property(IssueTimeTrackingRestDocClosure1x1x6) {
                primary(IssueTimeTrackingRestDocClosure1x1x7x1)
                doc(IssueTimeTrackingRestDocClosure1x1x7x2)
            }
        }

        // Eight of the eleven properties below set a default_ value, and three carry only a doc
        // text.
        docContainer.entity<IssueWorkItem> {
            doc(IssueTimeTrackingRestDocClosure1x2x1)
            since(IssueTimeTrackingRestDocClosure1x2x2)
            property(IssueTimeTrackingRestDocClosure1x2x3) {
                default_(IssueTimeTrackingRestDocClosure1x2x4x1)
                doc(IssueTimeTrackingRestDocClosure1x2x4x2)
            }
            property(IssueTimeTrackingRestDocClosure1x2x5) {
                default_(IssueTimeTrackingRestDocClosure1x2x6x1)
                // This is the only work-item property flagged with readOnly.
                readOnly(IssueTimeTrackingRestDocClosure1x2x6x2)
                doc(IssueTimeTrackingRestDocClosure1x2x6x3)
            }
            property(IssueTimeTrackingRestDocClosure1x2x7) {
                default_(IssueTimeTrackingRestDocClosure1x2x8x1)
                doc(IssueTimeTrackingRestDocClosure1x2x8x2)
            }
            property(IssueTimeTrackingRestDocClosure1x2x9) {
                doc(IssueTimeTrackingRestDocClosure1x2x10x1)
            }
            property(IssueTimeTrackingRestDocClosure1x2x11) {
                doc(IssueTimeTrackingRestDocClosure1x2x12x1)
            }
            property(IssueTimeTrackingRestDocClosure1x2x13) {
                default_(IssueTimeTrackingRestDocClosure1x2x14x1)
                doc(IssueTimeTrackingRestDocClosure1x2x14x2)
            }
            property(IssueTimeTrackingRestDocClosure1x2x15) {
                default_(IssueTimeTrackingRestDocClosure1x2x16x1)
                doc(IssueTimeTrackingRestDocClosure1x2x16x2)
            }
            property(IssueTimeTrackingRestDocClosure1x2x17) {
                default_(IssueTimeTrackingRestDocClosure1x2x18x1)
                doc(IssueTimeTrackingRestDocClosure1x2x18x2)
            }
            property(IssueTimeTrackingRestDocClosure1x2x19) {
                default_(IssueTimeTrackingRestDocClosure1x2x20x1)
                doc(IssueTimeTrackingRestDocClosure1x2x20x2)
            }
            property(IssueTimeTrackingRestDocClosure1x2x21) {
                doc(IssueTimeTrackingRestDocClosure1x2x22x1)
            }
            property(IssueTimeTrackingRestDocClosure1x2x23) {
                default_(IssueTimeTrackingRestDocClosure1x2x24x1)
                doc(IssueTimeTrackingRestDocClosure1x2x24x2)
            }
        }

        // Attaches the tracker to Issue under the name timeTracking, with only a get operation
        // documented.
        docContainer.subResource<Issue, IssueTimeTracker>("timeTracking") {
            doc(IssueTimeTrackingRestDocClosure1x3x1)
            get(IssueTimeTrackingRestDocClosure1x3x2(docContainer))
        }

        // Documents work items as a resource backed by WorkItemsResource, with only getAll and
        // get, whereas the nested sub-resource also lists create, update and delete.
        docContainer.resource<IssueWorkItem, WorkItemsResource> {
            doc(IssueTimeTrackingRestDocClosure1x4x1)
            getAll(IssueTimeTrackingRestDocClosure1x4x2(docContainer))
            get(IssueTimeTrackingRestDocClosure1x4x3(docContainer))
        }
    }
}
