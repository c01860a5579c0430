/*
 * Describes the global time tracking REST API for generated documentation by making a fixed
 * sequence of calls on a GapDocContainer. Three entity types are described first, each with a doc
 * text, a since value and settings for its properties. The resource for GlobalTimeTrackingSettings
 * follows, with two sub-resources and their operations. Every text and setting comes from a
 * separately named value whose name follows its place in this nesting, and some of those values
 * are built from the container or from a shared id description. The object keeps no state, so
 * invoking it again issues the same calls on whatever container it is given.
 */
package jetbrains.youtrack.timetracking.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocContainer
import jetbrains.youtrack.timetracking.gaprest.GlobalTimeTrackingResource
import jetbrains.youtrack.timetracking.gaprest.GlobalTimeTrackingSettings
import jetbrains.youtrack.timetracking.gaprest.WorkItemType
import jetbrains.youtrack.timetracking.gaprest.WorkTimeSettings

/**
 * As a function type, the object can be passed wherever a (GapDocContainer) -> Unit is expected
 * and run with call syntax.
 */
internal object GlobalTimeTrackingSettingsRestDocClosure : (GapDocContainer) -> Unit {
    override operator fun invoke(container: GapDocContainer) {
        // Both properties of this entity are given a primary setting and a doc text.
        container.entity<GlobalTimeTrackingSettings> {
            doc(GlobalTimeTrackingSettingsRestDocClosure1x1x1)
            since(GlobalTimeTrackingSettingsRestDocClosure1x1x2)

            property(GlobalTimeTrackingSettingsRestDocClosure1x1x3) {
                primary(GlobalTimeTrackingSettingsRestDocClosure1x1x4x1)
                doc(GlobalTimeTrackingSettingsRestDocClosure1x1x4x2)
            }
            property(GlobalTimeTrackingSettingsRestDocClosure1x1x5) {
                primary(GlobalTimeTrackingSettingsRestDocClosure1x1x6x1)
                doc(GlobalTimeTrackingSettingsRestDocClosure1x1x6x2)
            }
        }
        container.entity<WorkTimeSettings> {
            doc(GlobalTimeTrackingSettingsRestDocClosure1x2x1)
            since(GlobalTimeTrackingSettingsRestDocClosure1x2x2)

            property(GlobalTimeTrackingSettingsRestDocClosure1x2x3) {
                primary(GlobalTimeTrackingSettingsRestDocClosure1x2x4x1)
                doc(GlobalTimeTrackingSettingsRestDocClosure1x2x4x2)
            }
            property(GlobalTimeTrackingSettingsRestDocClosure1x2x5) {
                primary(GlobalTimeTrackingSettingsRestDocClosure1x2x6x1)
                doc(GlobalTimeTrackingSettingsRestDocClosure1x2x6x2)
            }
            // This property and the next one also get a readOnly setting, unlike the first two
            // properties of WorkTimeSettings.
            property(GlobalTimeTrackingSettingsRestDocClosure1x2x7) {
                primary(GlobalTimeTrackingSettingsRestDocClosure1x2x8x1)
                readOnly(GlobalTimeTrackingSettingsRestDocClosure1x2x8x2)
                doc(GlobalTimeTrackingSettingsRestDocClosure1x2x8x3)
            }
            property(GlobalTimeTrackingSettingsRestDocClosure1x2x9) {
                primary(GlobalTimeTrackingSettingsRestDocClosure1x2x10x1)
                readOnly(GlobalTimeTrackingSettingsRestDocClosure1x2x10x2)
                doc(GlobalTimeTrackingSettingsRestDocClosure1x2x10x3)
            }
        }
        container.entity<WorkItemType> {
            doc(GlobalTimeTrackingSettingsRestDocClosure1x3x1)
            since(GlobalTimeTrackingSettingsRestDocClosure1x3x2)

            property(GlobalTimeTrackingSettingsRestDocClosure1x3x3) {
                primary(GlobalTimeTrackingSettingsRestDocClosure1x3x4x1)
                doc(GlobalTimeTrackingSettingsRestDocClosure1x3x4x2)
            }
            // This property gets a default_ value where the other properties get a primary
            // setting.
            property(GlobalTimeTrackingSettingsRestDocClosure1x3x5) {
                default_(GlobalTimeTrackingSettingsRestDocClosure1x3x6x1)
                doc(GlobalTimeTrackingSettingsRestDocClosure1x3x6x2)
            }
        }

        // The type arguments pair the settings entity with GlobalTimeTrackingResource, and the
        // resource's own get operation is built from the container.
        container.resource<GlobalTimeTrackingSettings, GlobalTimeTrackingResource> {
            doc(GlobalTimeTrackingSettingsRestDocClosure1x4x1)
            get(GlobalTimeTrackingSettingsRestDocClosure1x4x2(container))

            // Sub-resources are opened by calling the container itself from inside the resource's
            // lambda, not through that lambda's receiver.
            container.subResource(GlobalTimeTrackingSettingsRestDocClosure1x4x3) {
                doc(GlobalTimeTrackingSettingsRestDocClosure1x4x4x1)
                getAll(GlobalTimeTrackingSettingsRestDocClosure1x4x4x2(container))
                create(GlobalTimeTrackingSettingsRestDocClosure1x4x4x3(container))

                // This one description string is passed to the single-item get, update and delete
                // below, so editing it affects all three.
                val workItemTypeId = "Database ID of the work item type."
                get(GlobalTimeTrackingSettingsRestDocClosure1x4x4x4(workItemTypeId, container))
                update(GlobalTimeTrackingSettingsRestDocClosure1x4x4x5(workItemTypeId, container))
                // Unlike get and update, delete receives only the id description and not the
                // container.
                delete(GlobalTimeTrackingSettingsRestDocClosure1x4x4x6(workItemTypeId))
            }
            // The second sub-resource has only a get and an update, both built from the container
            // and neither given an id description.
            container.subResource(GlobalTimeTrackingSettingsRestDocClosure1x4x5) {
                doc(GlobalTimeTrackingSettingsRestDocClosure1x4x6x1)
                get(GlobalTimeTrackingSettingsRestDocClosure1x4x6x2(container))
                update(GlobalTimeTrackingSettingsRestDocClosure1x4x6x3(container))
            }
        }
    }
}
