/*
 * Builds the REST documentation for agile boards: invoking the object fills the given
 * GapDocContainer with entries for the Agile, AgileStatus, SprintsSettings and Sprint entities and
 * for the Agile resource served by AgileResource. Each entity block sets a description, and for
 * some entities a since value, and then opens one nested block per property. Inside that block,
 * doc sets the text and primary, default_ and readOnly add markers. The sprint operations are
 * described in a subResource nested under one Agile property. The object has no fields, so each
 * call works only on the container passed in.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.youtrack.agile.rest.AgileResource
import jetbrains.youtrack.agile.settings.Agile
import jetbrains.youtrack.agile.persistence.status.AgileStatus
import jetbrains.youtrack.agile.settings.SprintsSettings
import jetbrains.youtrack.agile.sprint.Sprint
import jetbrains.youtrack.gaprest.doc.model.GapDocContainer

/**
 * Implementing the function type (GapDocContainer) -> Unit lets this object be passed wherever
 * such a callback is expected, and invoking it runs the whole description once.
 */
internal object AgileRestDocClosure : (GapDocContainer) -> Unit {
    override fun invoke(container: GapDocContainer) {
        // The Agile entity is the only one here that also gets a since entry, and it has the most
        // properties, including the one that holds the sprint sub-resource.
        container.entity<Agile> {
            doc(AgileRestDocClosure1x1x1)
            since(AgileRestDocClosure1x1x2)
            // In Agile, AgileStatus and Sprint exactly one property is marked primary;
            // SprintsSettings has none.
            property(AgileRestDocClosure1x1x3) {
                primary(AgileRestDocClosure1x1x4x1)
                doc(AgileRestDocClosure1x1x4x2)
            }
            property(AgileRestDocClosure1x1x5) {
                default_(AgileRestDocClosure1x1x6x1)
                doc(AgileRestDocClosure1x1x6x2)
            }
            property(AgileRestDocClosure1x1x7) {
                doc(AgileRestDocClosure1x1x8x1)
            }
            property(AgileRestDocClosure1x1x9) {
                doc(AgileRestDocClosure1x1x10x1)
            }
            property(AgileRestDocClosure1x1x11) {
                doc(AgileRestDocClosure1x1x12x1)
            }
            property(AgileRestDocClosure1x1x13) {
                doc(AgileRestDocClosure1x1x14x1)
            }
            property(AgileRestDocClosure1x1x15) {
                doc(AgileRestDocClosure1x1x16x1)
            }
            property(AgileRestDocClosure1x1x17) {
                doc(AgileRestDocClosure1x1x18x1)
            }
            property(AgileRestDocClosure1x1x19) {
                doc(AgileRestDocClosure1x1x20x1)
            }
            property(AgileRestDocClosure1x1x21) {
                doc(AgileRestDocClosure1x1x22x1)
            }
            property(AgileRestDocClosure1x1x23) {
                default_(AgileRestDocClosure1x1x24x1)
                doc(AgileRestDocClosure1x1x24x2)
            }
            property(AgileRestDocClosure1x1x25) {
                doc(AgileRestDocClosure1x1x26x1)
                // This sub-resource documents operations nested under the Agile property. getAll
                // and create receive only the container. get and update receive the sprint ID text
                // and the container, and delete receives only the ID text.
                subResource {
                    doc(AgileRestDocClosure1x1x26x2x1)
                    getAll(AgileRestDocClosure1x1x26x2x2(container))
                    create(AgileRestDocClosure1x1x26x2x3(container))
                    // Declaring the ID text once keeps the wording identical for get, delete and
                    // update, the three operations that address a single sprint.
                    val sprintId = "Database ID of the sprint."
                    get(AgileRestDocClosure1x1x26x2x4(sprintId, container))
                    delete(AgileRestDocClosure1x1x26x2x5(sprintId))
                    update(AgileRestDocClosure1x1x26x2x6(sprintId, container))
                }
            }
            // This is one of only two Agile properties marked readOnly.
            property(AgileRestDocClosure1x1x27) {
                readOnly(AgileRestDocClosure1x1x28x1)
                doc(AgileRestDocClosure1x1x28x2)
            }
            property(AgileRestDocClosure1x1x29) {
                default_(AgileRestDocClosure1x1x30x1)
                doc(AgileRestDocClosure1x1x30x2)
            }
            property(AgileRestDocClosure1x1x31) {
                default_(AgileRestDocClosure1x1x32x1)
                doc(AgileRestDocClosure1x1x32x2)
            }
            property(AgileRestDocClosure1x1x33) {
                doc(AgileRestDocClosure1x1x34x1)
            }
            property(AgileRestDocClosure1x1x35) {
                doc(AgileRestDocClosure1x1x36x1)
            }
            // This is the only Agile property that carries default_, readOnly and doc together.
            property(AgileRestDocClosure1x1x37) {
                default_(AgileRestDocClosure1x1x38x1)
                readOnly(AgileRestDocClosure1x1x38x2)
                doc(AgileRestDocClosure1x1x38x3)
            }
        }

        // Each of the four AgileStatus properties is marked readOnly, so this entity is described
        // as output only. The order of readOnly and default_ calls differs between blocks.
        container.entity<AgileStatus> {
            doc(AgileRestDocClosure1x2x1)
            property(AgileRestDocClosure1x2x2) {
                primary(AgileRestDocClosure1x2x3x1)
                readOnly(AgileRestDocClosure1x2x3x2)
                doc(AgileRestDocClosure1x2x3x3)
            }
            property(AgileRestDocClosure1x2x4) {
                readOnly(AgileRestDocClosure1x2x5x1)
                default_(AgileRestDocClosure1x2x5x2)
                doc(AgileRestDocClosure1x2x5x3)
            }
            property(AgileRestDocClosure1x2x6) {
                default_(AgileRestDocClosure1x2x7x1)
                readOnly(AgileRestDocClosure1x2x7x2)
                doc(AgileRestDocClosure1x2x7x3)
            }
            property(AgileRestDocClosure1x2x8) {
                default_(AgileRestDocClosure1x2x9x1)
                readOnly(AgileRestDocClosure1x2x9x2)
                doc(AgileRestDocClosure1x2x9x3)
            }
        }

        // All seven SprintsSettings properties carry a default_ and a doc entry, and none is
        // marked primary or readOnly.
        container.entity<SprintsSettings> {
            doc(AgileRestDocClosure1x3x1)
            property(AgileRestDocClosure1x3x2) {
                default_(AgileRestDocClosure1x3x3x1)
                doc(AgileRestDocClosure1x3x3x2)
            }
            property(AgileRestDocClosure1x3x4) {
                default_(AgileRestDocClosure1x3x5x1)
                doc(AgileRestDocClosure1x3x5x2)
            }
            property(AgileRestDocClosure1x3x6) {
                default_(AgileRestDocClosure1x3x7x1)
                doc(AgileRestDocClosure1x3x7x2)
            }
            property(AgileRestDocClosure1x3x8) {
                default_(AgileRestDocClosure1x3x9x1)
                doc(AgileRestDocClosure1x3x9x2)
            }
            property(AgileRestDocClosure1x3x10) {
                default_(AgileRestDocClosure1x3x11x1)
                doc(AgileRestDocClosure1x3x11x2)
            }
            property(AgileRestDocClosure1x3x12) {
                default_(AgileRestDocClosure1x3x13x1)
                doc(AgileRestDocClosure1x3x13x2)
            }
            property(AgileRestDocClosure1x3x14) {
                default_(AgileRestDocClosure1x3x15x1)
                doc(AgileRestDocClosure1x3x15x2)
            }
        }

        // Of the ten Sprint properties, only the first is readOnly, the second is primary, and the
        // four that follow it have default_ values.
        container.entity<Sprint> {
            doc(AgileRestDocClosure1x4x1)
            property(AgileRestDocClosure1x4x2) {
                readOnly(AgileRestDocClosure1x4x3x1)
                doc(AgileRestDocClosure1x4x3x2)
            }
            property(AgileRestDocClosure1x4x4) {
                primary(AgileRestDocClosure1x4x5x1)
                doc(AgileRestDocClosure1x4x5x2)
            }
            property(AgileRestDocClosure1x4x6) {
                doc(AgileRestDocClosure1x4x7x1)
            }
            property(AgileRestDocClosure1x4x8) {
                default_(AgileRestDocClosure1x4x9x1)
                doc(AgileRestDocClosure1x4x9x2)
            }
            property(AgileRestDocClosure1x4x10) {
                default_(AgileRestDocClosure1x4x11x1)
                doc(AgileRestDocClosure1x4x11x2)
            }
            property(AgileRestDocClosure1x4x12) {
                default_(AgileRestDocClosure1x4x13x1)
                doc(AgileRestDocClosure1x4x13x2)
            }
            property(AgileRestDocClosure1x4x14) {
                default_(AgileRestDocClosure1x4x15x1)
                doc(AgileRestDocClosure1x4x15x2)
            }
            property(AgileRestDocClosure1x4x16) {
                doc(AgileRestDocClosure1x4x17x1)
            }
            property(AgileRestDocClosure1x4x18) {
                doc(AgileRestDocClosure1x4x19x1)
            }
            property(AgileRestDocClosure1x4x20) {
                doc(AgileRestDocClosure1x4x21x1)
            }
        }

        // This block pairs the Agile entity with the AgileResource class, so it describes the
        // top-level board endpoints, whereas the entity blocks above describe the data.
        container.resource<Agile, AgileResource> {
            doc(AgileRestDocClosure1x5x1)
            // The board ID text is shared by get, update and delete. getAll and create receive
            // only the container, and delete receives only the ID text. Here update is registered
            // before delete, the reverse of the order in the sprint sub-resource.
            val agileId = "Database ID of the agile board."
            getAll(AgileRestDocClosure1x5x2(container))
            create(AgileRestDocClosure1x5x3(container))
            get(AgileRestDocClosure1x5x4(agileId, container))
            update(AgileRestDocClosure1x5x5(agileId, container))
            delete(AgileRestDocClosure1x5x6(agileId))
        }
    }
}
