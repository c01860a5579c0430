/*
 * Resolves a comma-separated list of field names against one project and returns the project
 * custom fields found there, as bundle fields. Each name is looked up on its own, and each name
 * with no field produces one warning. The session argument is not read by the shown body.
 */
package jetbrains.youtrack.event.refactoring.reusable

import jetbrains.charisma.customfields.complex.common.XdBundleProjectCustomField
import jetbrains.charisma.customfields.persistence.getProjectCustomField
import jetbrains.exodus.database.TransientStoreSession
import jetbrains.youtrack.core.persistent.issue.XdProject

internal class ReusableRefactoringCustomFieldEventsFindProjectFieldsClosure(private val fieldNames: String,
                                      private val project: XdProject) : (TransientStoreSession) -> List<XdBundleProjectCustomField> {
    /**
     * Names are used exactly as split, with no trimming, so "A, B" looks up "A" and " B". A found
     * field that is not a bundle field makes the cast throw. Names with no field are dropped, and
     * the result keeps the order of the input.
     */
    override fun invoke(session: TransientStoreSession): List<XdBundleProjectCustomField> {
        return fieldNames
            .split(",")
            .map { name ->
                (project.getProjectCustomField(name) as XdBundleProjectCustomField?)
                    .apply {
                        if (this == null) {
                            ReusableRefactoringCustomFieldEvents.logger.warn(ReusableRefactoringCustomFieldEventsFindProjectFieldsClosure1x1x1x1(name, project))
                        }
                    }
            }
            .filterNotNull()
    }
}
