/*
 * Describes, through a GapDocContainer, the REST documentation for project time tracking settings:
 * the entity with its properties and their primary, default or read-only markers, and the Project
 * sub-resource that exposes those settings. Each doc text, version and request description comes
 * from a companion object called here. The ones that need other entities or the work item type
 * text receive the container or that string.
 */
package jetbrains.youtrack.timetracking.restdoc

import jetbrains.charisma.persistent.Project
import jetbrains.youtrack.gaprest.doc.model.GapDocContainer
import jetbrains.youtrack.timetracking.gaprest.ProjectTimeTrackingSettings

// REST documentation of the project time tracking settings entity and its sub-resource.
internal object ProjectTimeTrackingSettingsRestDocClosure : (GapDocContainer) -> Unit {

    /**
     * Fills the container in two passes: first the entity and its properties, then the Project
     * sub-resource that points at that entity.
     */
    override fun invoke(container: GapDocContainer) {

        container.entity(ProjectTimeTrackingSettings::class) {

            doc(ProjectTimeTrackingSettingsRestDocClosure1x1x1)
            since(ProjectTimeTrackingSettingsRestDocClosure1x1x2)

            property(ProjectTimeTrackingSettingsRestDocClosure1x1x3) {
                primary(ProjectTimeTrackingSettingsRestDocClosure1x1x4x1)
                doc(ProjectTimeTrackingSettingsRestDocClosure1x1x4x2)
            }

            property(ProjectTimeTrackingSettingsRestDocClosure1x1x5) {
                default_(ProjectTimeTrackingSettingsRestDocClosure1x1x6x1)
                doc(ProjectTimeTrackingSettingsRestDocClosure1x1x6x2)
            }

            property(ProjectTimeTrackingSettingsRestDocClosure1x1x7) {
                default_(ProjectTimeTrackingSettingsRestDocClosure1x1x8x1)
                doc(ProjectTimeTrackingSettingsRestDocClosure1x1x8x2)
            }

            property(ProjectTimeTrackingSettingsRestDocClosure1x1x9) {
                doc(ProjectTimeTrackingSettingsRestDocClosure1x1x10x1)
                // Documents a nested collection under this property with list, create, single get
                // and delete operations.
                subResource {
                    doc(ProjectTimeTrackingSettingsRestDocClosure1x1x10x2x1)

                    // One description text is shared by get and delete, so both describe the work
                    // item type ID parameter the same way.
                    val workItemTypeId = "Database ID of the work item type."

                    // getAll
                    getAll(ProjectTimeTrackingSettingsRestDocClosure1x1x10x2x2(container))

                    // create
                    create(ProjectTimeTrackingSettingsRestDocClosure1x1x10x2x3(container))

                    // get
                    get(ProjectTimeTrackingSettingsRestDocClosure1x1x10x2x4(workItemTypeId, container))

                    // delete
                    delete(ProjectTimeTrackingSettingsRestDocClosure1x1x10x2x5(workItemTypeId))
                }
            }

            property(ProjectTimeTrackingSettingsRestDocClosure1x1x11) {
                readOnly(ProjectTimeTrackingSettingsRestDocClosure1x1x12x1)
                doc(ProjectTimeTrackingSettingsRestDocClosure1x1x12x2)
            }
        }

        // Links the settings to Project under the path segment timeTrackingSettings, documenting
        // only reading and updating them.
        container.subResource(Project::class, "timeTrackingSettings", ProjectTimeTrackingSettings::class) {
            doc(ProjectTimeTrackingSettingsRestDocClosure1x2x1)

            // get
            get(ProjectTimeTrackingSettingsRestDocClosure1x2x2(container))

            // update
            update(ProjectTimeTrackingSettingsRestDocClosure1x2x3(container))
        }
    }
}
