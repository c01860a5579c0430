/*
 * For every project that has at least one external reference, copies each project field's
 * prototype external id onto the field itself, once per integration of the project. The projects
 * are loaded into a list first and then handled in batches. Afterwards the refactoring is marked
 * applied.
 */
package jetbrains.youtrack.imports.refactoring

import jetbrains.charisma.customfields.persistence.fields
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.imports.persistence.externalReferences
import jetbrains.youtrack.imports.persistence.getExternalIdForIntegration
import jetbrains.youtrack.imports.persistence.setExternalIdForIntegration
import jetbrains.youtrack.refactoring.XdRefactoring
import jetbrains.youtrack.refactoring.processInBatches
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.isNotEmpty
import kotlinx.dnq.query.query
import kotlinx.dnq.query.toList

class RefactoringMoveExternalIdToProjectFields : XdRefactoring() {
    override fun apply() {
        XdProject.query(XdProject::externalReferences.isNotEmpty())
            .toList()
            .processInBatches("Processed fields in %d projects with integrations") { project ->
                project.externalReferences.asSequence().forEach { reference ->
                    val integration = reference.integration!!
                    // copy the external id of each field's prototype to the project field itself
                    project.fields.asSequence().forEach { field ->
                        val prototypeExternalId = field.prototype.getExternalIdForIntegration(integration)
                        // This runs once per integration and field pair, so two integrations and
                        // five fields make ten writes; the looked-up value is passed on without a
                        // null check.
                        field.setExternalIdForIntegration(integration, prototypeExternalId)
                    }
                }
            }
        markApplied()
    }
}
