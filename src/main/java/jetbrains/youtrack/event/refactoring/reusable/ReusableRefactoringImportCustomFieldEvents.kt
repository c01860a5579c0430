/*
 * Restores the added/removed value links of custom-field events from a JSON file for the given
 * fields, optionally limited to given projects. Project schemas are built once, then each file
 * entry is loaded by id and checked against the field prototypes and the project's bundle before
 * its links are replaced; an entry that fails is logged and skipped.
 */
package jetbrains.youtrack.event.refactoring.reusable

import java.io.File

import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.persistentEntityStore
import jetbrains.youtrack.event.persistent.XdAbstractEvent
import jetbrains.youtrack.event.persistent.XdRealEvent
import jetbrains.youtrack.gaprest.transientEntityStore
import jetbrains.youtrack.refactoring.processInBatches

import kotlinx.dnq.query.toList
import kotlinx.dnq.session
import kotlinx.dnq.toXd

import mu.KLogging

import org.springframework.stereotype.Component

@Component
class ReusableRefactoringImportCustomFieldEvents : ReusableRefactoringCustomFieldEvents() {

  companion object : KLogging()

  init {
    ordinal = 10002
  }

  override val optionKey: String = "jetbrains.youtrack.event.refactoring.importCustomFieldEvents"

  override fun doApply(): Boolean {
    val (fileName: String, projectNames: String, fieldNames: String) = extractParams()
    // A null result means there is no project filter: the schema then covers every project and the
    // project check below is not applied.
    val projects = projectNames.toProjects()
    val file = File(fileName)
    with(file.read<EventListJson>()) {
      val projectsSet = projects?.toSet()
      val projectSchemas: Map<XdProject, ProjectInfo> = (
          projects
              ?: XdProject.all().toList()
          ).createProjectsSchema(fieldNames)
      // Keyed by id because an event's memberName is looked up here as a field prototype id.
      val prototypes = fieldNames.toPrototypes().associateBy { it.id }
      processInBatches(events, "Update added/removed links in %d events in projects [$projectNames]") { json ->
        try {
          // Attaches the stored entity with the file entry's id to the current transient session
          // so its links can be changed.
          val event = transientEntityStore.session.newEntity(persistentEntityStore.getEntity(json.id)).toXd<XdRealEvent>()
          val memberName = event.memberName ?: throw Exception("Null memberName")
          val prototypeName = prototypes[memberName]?.name
              ?: throw Exception("There is no prototype with id $memberName")
          val project = event.issue.project
          if (projectsSet != null && !projectsSet.contains(project)) throw Exception("Event issue doesn't belong to the projects [$projectNames]")
          val bundleElements = projectSchemas.getOrElse(project) { throw Exception("Schema doesn't contain information about project ${project.shortName}") }
              .fieldsMap.getOrElse(memberName) { throw Exception("Project ${project.shortName} doesn't contain field ${prototypeName}") }
              .bundleMap
          // every added or removed value has to exist in the field's bundle
          (json.added union json.removed).firstOrNull { !bundleElements.containsKey(it) }?.let {
            throw Exception("Element [$it] is not presented in the bundle of field [${project.shortName}:${prototypeName}]")
          }
          // Every value was checked against the bundle above, so mapNotNull drops only bundle
          // elements whose entity is null.
          event.replaceLinks(json.removed.mapNotNull { bundleElements[it]?.entity }, XdAbstractEvent.linkToRemovedValues(event.memberName))
          event.replaceLinks(json.added.mapNotNull { bundleElements[it]?.entity }, XdAbstractEvent.linkToAddedValues(event.memberName))
        } catch (e: Exception) {
          logger.warn { "Skip event ${json.id}: ${e.message}" }
        }
      }
    }
    logger.info { "Imported events data for fields [$fieldNames] in projects [$projectNames] from the file: ${file.absolutePath}" }
    // Returns true even when some entries were skipped.
    return true
  }

}
