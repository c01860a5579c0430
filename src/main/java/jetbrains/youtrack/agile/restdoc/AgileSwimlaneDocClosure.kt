/*
 * Describes six swimlane-related types, from swimlane settings through swimlane values, to a
 * GapDocContainer, one entity block per type. Each entity block makes a doc call for the type and
 * then one property block per documented property, where each property gets one or two marker
 * calls and then its own doc call. No state is kept between calls, so invoking it again just
 * repeats the same calls on whatever container is passed.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.youtrack.agile.settings.AttributeBasedSwimlaneSettings
import jetbrains.youtrack.agile.settings.DatabaseAttributeValue
import jetbrains.youtrack.agile.settings.IssueBasedSwimlaneSettings
import jetbrains.youtrack.agile.settings.SwimlaneEntityAttributeValue
import jetbrains.youtrack.agile.settings.SwimlaneSettings
import jetbrains.youtrack.agile.settings.SwimlaneValue
import jetbrains.youtrack.gaprest.doc.model.GapDocContainer

/**
 * As a singleton implementing the function type (GapDocContainer) -> Unit, it can be passed
 * directly wherever a container-configuring lambda is expected.
 */
internal object AgileSwimlaneDocClosure : (GapDocContainer) -> Unit {
    override fun invoke(p1: GapDocContainer) {
        // Makes the container the receiver, so the entity calls below resolve against p1 without
        // qualification.
        with(p1) {
            // SwimlaneSettings
            entity<SwimlaneSettings> {
                doc(AgileSwimlaneDocClosure1x1x1)
                property(AgileSwimlaneDocClosure1x1x2) {
                    primary(AgileSwimlaneDocClosure1x1x3x1)
                    doc(AgileSwimlaneDocClosure1x1x3x2)
                }
            }

            // AttributeBasedSwimlaneSettings
            entity<AttributeBasedSwimlaneSettings> {
                doc(AgileSwimlaneDocClosure1x2x1)
                property(AgileSwimlaneDocClosure1x2x2) {
                    primary(AgileSwimlaneDocClosure1x2x3x1)
                    doc(AgileSwimlaneDocClosure1x2x3x2)
                }
                property(AgileSwimlaneDocClosure1x2x4) {
                    primary(AgileSwimlaneDocClosure1x2x5x1)
                    doc(AgileSwimlaneDocClosure1x2x5x2)
                }
            }

            // IssueBasedSwimlaneSettings
            entity<IssueBasedSwimlaneSettings> {
                doc(AgileSwimlaneDocClosure1x3x1)
                property(AgileSwimlaneDocClosure1x3x2) {
                    primary(AgileSwimlaneDocClosure1x3x3x1)
                    doc(AgileSwimlaneDocClosure1x3x3x2)
                }
                property(AgileSwimlaneDocClosure1x3x4) {
                    // This is the only property in the document marked with default_ rather than
                    // primary; the other two properties of this type stay primary.
                    default_(AgileSwimlaneDocClosure1x3x5x1)
                    doc(AgileSwimlaneDocClosure1x3x5x2)
                }
                property(AgileSwimlaneDocClosure1x3x6) {
                    primary(AgileSwimlaneDocClosure1x3x7x1)
                    doc(AgileSwimlaneDocClosure1x3x7x2)
                }
            }

            // SwimlaneValue
            entity<SwimlaneValue> {
                doc(AgileSwimlaneDocClosure1x4x1)
                property(AgileSwimlaneDocClosure1x4x2) {
                    primary(AgileSwimlaneDocClosure1x4x3x1)
                    // Of all the properties here, only this one gets readOnly, placed between
                    // primary and doc.
                    readOnly(AgileSwimlaneDocClosure1x4x3x2)
                    doc(AgileSwimlaneDocClosure1x4x3x3)
                }
            }

            // DatabaseAttributeValue
            entity<DatabaseAttributeValue> {
                // This is the only entity here with a type-level doc call and no property blocks.
                doc(AgileSwimlaneDocClosure1x5x1)
            }

            // SwimlaneEntityAttributeValue
            entity<SwimlaneEntityAttributeValue> {
                doc(AgileSwimlaneDocClosure1x6x1)
                property(AgileSwimlaneDocClosure1x6x2) {
                    primary(AgileSwimlaneDocClosure1x6x3x1)
                    doc(AgileSwimlaneDocClosure1x6x3x2)
                }
                // Each of this entity's two property blocks follows the same primary-then-doc
                // pattern.
                property(AgileSwimlaneDocClosure1x6x4) {
                    primary(AgileSwimlaneDocClosure1x6x5x1)
                    doc(AgileSwimlaneDocClosure1x6x5x2)
                }
            }
        }
    }

}
