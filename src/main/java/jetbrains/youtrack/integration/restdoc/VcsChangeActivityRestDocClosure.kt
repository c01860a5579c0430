/*
 * Registers REST documentation for two entity types: VcsChangeActivityItem, which gets entity doc
 * text and three properties, and VcsUnresolvedUser, which gets entity doc text and one property.
 * Each property gets doc text and a readOnly setting, and the VcsUnresolvedUser property also gets
 * a primary setting.
 */
package jetbrains.youtrack.integration.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocContainer
import jetbrains.youtrack.integration.gap.VcsUnresolvedUser
import jetbrains.youtrack.integration.gap.vcs.VcsChangeActivityItem

/**
 * Written as a function object, so it can be passed anywhere a (GapDocContainer) -> Unit callback
 * is expected and invoked with the container to fill in.
 */
internal object VcsChangeActivityRestDocClosure : (GapDocContainer) -> Unit {
    override fun invoke(container: GapDocContainer) {
        with(container) {
            entity<VcsChangeActivityItem> {
                doc(VcsChangeActivityRestDocClosure1x1x1)

                property(VcsChangeActivityRestDocClosure1x1x2) {
                    doc(VcsChangeActivityRestDocClosure1x1x3x1)
                    readOnly(VcsChangeActivityRestDocClosure1x1x3x2)
                }

                property(VcsChangeActivityRestDocClosure1x1x4) {
                    doc(VcsChangeActivityRestDocClosure1x1x5x1)
                    readOnly(VcsChangeActivityRestDocClosure1x1x5x2)
                }

                property(VcsChangeActivityRestDocClosure1x1x6) {
                    doc(VcsChangeActivityRestDocClosure1x1x7x1)
                    readOnly(VcsChangeActivityRestDocClosure1x1x7x2)
                }
            }

            entity<VcsUnresolvedUser> {
                doc(VcsChangeActivityRestDocClosure1x2x1)

                property(VcsChangeActivityRestDocClosure1x2x2) {
                    // Only this property sets primary, which is applied before its doc and
                    // readOnly settings.
                    primary(VcsChangeActivityRestDocClosure1x2x3x1)
                    doc(VcsChangeActivityRestDocClosure1x2x3x2)
                    readOnly(VcsChangeActivityRestDocClosure1x2x3x3)
                }
            }
        }
    }
}
