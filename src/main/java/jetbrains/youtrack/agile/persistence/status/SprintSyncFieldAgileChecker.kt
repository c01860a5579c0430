/*
 * Reports problems with a board's sprint sync field. getErrors requires the field on implicit
 * boards that use sprints. For implicit boards with a logged-in user, it also groups non-archived
 * projects into those where the field is not attached and those where the board owner cannot read
 * it. getWarnings runs for any board that has the field and groups projects where the owner cannot
 * update the bundle, cannot update the field, or where the field is conditional. Each method walks
 * the projects once and adds one message per non-empty group.
 */
package jetbrains.youtrack.agile.persistence.status

import java.util.LinkedList

import jetbrains.charisma.customfields.complex.common.XdBundleProjectCustomField
import jetbrains.youtrack.agile.Localization
import jetbrains.youtrack.agile.persistence.XdAgile
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.loggedInUserOrNull
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.persistent.isAccessible

import kotlinx.dnq.query.asSequence
import kotlinx.dnq.toXd

class SprintSyncFieldAgileChecker : AgileChecker {

    override fun getErrors(agile: XdAgile): List<String> {
        val syncField = agile.sprintSyncField
        // Example: an implicit board with sprints enabled and no sync field gets exactly this one
        // error. An explicit board, or one with sprints disabled, and no field falls through to
        // the empty result below.
        if (!agile.isExplicit && !agile.disableSprints && syncField == null) {
            return listOf(Localization.noSprintField.invoke())
        }
        if (syncField == null) {
            return emptyList()
        }

        // check only implicit boards and only when a user is logged in
        val user = loggedInUserOrNull
        if (!agile.isExplicit && user != null) {
            val result: MutableList<String> = LinkedList()
            val noProjectField = ArrayList<XdProject>()
            val cantReadValue = ArrayList<XdProject>()
            // Each project lands in at most one list: cantReadValue if the field is attached but
            // unreadable, noProjectField if it is not attached.
            agile.getNoArchivedProjects().asSequence().forEach { project ->
                val projectField = syncField.getProjectCustomField(project)
                if (projectField != null) {
                    // Read access is checked for the board owner, not for the logged-in user.
                    if (!projectField.isAccessible(Operation.READ, agile.owner)) {
                        cantReadValue.add(project)
                    }
                } else {
                    // no field in project
                    noProjectField.add(project)
                }
            }

            val presentation = syncField.presentation
            // The same quoted name is used in the access messages and in the not-attached message.
            val quotedPresentation = "\"$presentation\""

            agile.appendFieldAccessMessages(quotedPresentation, cantReadValue, result)

            if (noProjectField.isNotEmpty()) {
                result.add(
                    Localization.syncFieldIsNotAttached.invoke(quotedPresentation, projectsToString(noProjectField))
                )
            }

            return result
        }

        return emptyList()
    }


    override fun getWarnings(agile: XdAgile): List<String> {
        val result: MutableList<String> = LinkedList()
        // Without a sync field there are no warnings. The missing-field case is reported only by
        // getErrors.
        val syncField = agile.sprintSyncField ?: return emptyList()

        val owner = agile.owner

        val projectsCantUpdateBundles = ArrayList<XdProject>()
        val projectsCantSetFieldValue = ArrayList<XdProject>()
        val projectsWithConditionalField = ArrayList<XdProject>()
        // Unlike getErrors, this loop ignores isExplicit and the logged-in user. Projects without
        // the field are skipped, and one project can appear in several of the three lists.
        agile.getNoArchivedProjects().asSequence().forEach { project ->
            syncField.getProjectCustomField(project)?.let { field ->
                val bundleField = field as? XdBundleProjectCustomField
                // The comparison with false counts only bundles that exist and deny UPDATE.
                // Non-bundle fields and fields with a null bundle are not added.
                if (bundleField?.bundle?.isAccessible(Operation.UPDATE, owner) == false) {
                    projectsCantUpdateBundles.add(project)
                }
                if (!field.isAccessible(Operation.UPDATE, owner)) {
                    projectsCantSetFieldValue.add(project)
                }
                if (field.condition != null) {
                    projectsWithConditionalField.add(project)
                }
            }
        }

        val fieldPresentation = "\"${syncField.presentation}\""
        val ownerLogin = owner.visibleName
        if (projectsCantUpdateBundles.isNotEmpty()) {
            val projectsList = projectsToString(projectsCantUpdateBundles)
            // When no user is logged in, isSelf is false and the message names the owner by
            // visibleName instead.
            val isSelf = (owner == loggedInUserOrNull?.toXd<XdUser>())
            if (isSelf) {
                // The field presentation is passed twice because the message takes it in two
                // places.
                result.add(
                    Localization.youCantAddValuesToSyncField.invoke(
                        fieldPresentation,
                        fieldPresentation,
                        projectsList
                    )
                )
            } else {
                result.add(
                    Localization.ownerCantAddValuesToSyncField.invoke(
                        ownerLogin,
                        fieldPresentation,
                        fieldPresentation,
                        projectsList
                    )
                )
            }
        }
        // This check is independent of the bundle check above, so a project can produce both
        // warnings.
        if (projectsCantSetFieldValue.isNotEmpty()) {
            val projectsList = projectsToString(projectsCantSetFieldValue)
            val isSelf = (owner == loggedInUserOrNull?.toXd<XdUser>())
            if (isSelf) {
                result.add(
                    Localization.youCantUpdateSyncField.invoke(
                        fieldPresentation,
                        fieldPresentation,
                        projectsList
                    )
                )
            } else {
                result.add(
                    Localization.ownerCantUpdateSyncField.invoke(
                        ownerLogin,
                        fieldPresentation,
                        fieldPresentation,
                        projectsList
                    )
                )
            }
        }
        if (projectsWithConditionalField.isNotEmpty()) {
            result.add(
                Localization.syncFieldIsConditional.invoke(
                    fieldPresentation,
                    projectsToString(projectsWithConditionalField)
                )
            )
        }

        // The result holds at most three warnings, one for each non-empty project list.
        return result
    }
}
