/*
 * Reports that a script requires an issue link type the system lacks, and builds the fixes for it.
 * Equality depends on the project and on the required field's name and type shape, so two reports
 * of the same missing link count as one. The quick fixes treat the required type's fields as link
 * end names and check every existing link type. A create fix is offered only when nothing clashes.
 * A rename fix is added on its own whenever the type requirement names the issue link entity type.
 */
package jetbrains.youtrack.scripts.checker.problem

import jetbrains.charisma.main.isNotEmpty
import jetbrains.charisma.main.size
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.persistent.XdIssueLinkPrototype
import jetbrains.youtrack.scripts.checker.problem.fix.CreateIssueLinkFix
import jetbrains.youtrack.scripts.checker.problem.fix.QuickFix
import jetbrains.youtrack.scripts.checker.problem.fix.RenameIssueLinkFix
import jetbrains.youtrack.scripts.model.RequirementsContainer
import jetbrains.youtrack.scripts.requirement.FieldRequirement
import jetbrains.youtrack.scripts.requirement.TypeRequirement
import kotlinx.dnq.query.asIterable

class NoSuchIssueLinkProblem(
  val requirementsContainer: RequirementsContainer,
  val project: XdProject?,
  val typeRequirement: TypeRequirement?,
  val fieldRequirement: FieldRequirement?
) : ValidationProblem() {

  override val global: Boolean
    get() = true

  override val problemKey: String
    get() = "link_${fieldRequirement?.name}"

  override val message: String
    get() {
      return localizer.localizedMsg("NoSuchIssueLinkProblem.Required_Issue_Link_with_Name_{0}_not_found",
        fieldRequirement?.name
      )
    }

  override fun hashCode(): Int {
    // Combines only the values compared by equals, so any two problems equal under equals also
    // share this hash.
    val aType = fieldRequirement?.type
    return listOf(project, fieldRequirement?.name, aType?.name, aType?.multiple, aType?.primitive).hashCode()
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true

    if (other !is NoSuchIssueLinkProblem) {
      return false
    }
    val aField = fieldRequirement
    val aType = fieldRequirement?.type
    val bField = other.fieldRequirement
    val bType = bField?.type

    return project == other.project &&
      aField?.name == bField?.name &&
      aType?.name == bType?.name &&
      aType?.multiple == bType?.multiple &&
      aType?.primitive == bType?.primitive
  }

  override val quickFixes: Iterable<QuickFix>
    get() {
      val possibleFixes = mutableListOf<QuickFix>()

      if (fieldRequirement == null) {
        return possibleFixes
      }
      val fieldTypeRequirement = fieldRequirement.type
      // A type with no name cannot match the link entity type, so no fixes are offered.
      val fieldTypeName = fieldTypeRequirement.name ?: return possibleFixes

      if (fieldTypeName == XdIssueLinkPrototype.entityType &&
        fieldTypeRequirement.multiple &&
        fieldTypeRequirement.fields.isNotEmpty()
      ) {
        val linkTypeName = fieldRequirement.name ?: return emptyList()

        val fields = fieldRequirement.type.fields
        // The first type field supplies the outward end. Returning here also skips the rename
        // check below.
        val outwardName = fields.first().name ?: return emptyList()
        // Example: fields "depends on" and "is required for" give outward "depends on" and inward
        // "is required for". A single field, or an unnamed last field, makes both ends the outward
        // name.
        val inwardName = if (fields.size > 1) fields.last().name ?: outwardName else outwardName

        val endNames = setOf(inwardName, outwardName)
        // a link type with the same name or any of the same end names already exists
        val existing = XdIssueLinkPrototype.all().asIterable().firstOrNull {
          // Both raw and localized end names are compared in each direction, so a clash in any of
          // the four blocks creation.
          it.name == linkTypeName ||
            setOf(
              it.sourceToTarget,
              it.targetToSource,
              it.localizedSourceToTarget,
              it.localizedTargetToSource
            ).intersect(endNames).isNotEmpty()
        }
        if (existing == null) {
          possibleFixes.add(
            CreateIssueLinkFix(
              linkTypeName,
            outwardName,
            inwardName)
          )
        }
      }
      // This is checked apart from the create branch, so both fixes can appear together.
      if (typeRequirement?.name == XdIssueLinkPrototype.entityType) {
        possibleFixes.add(RenameIssueLinkFix(requirementsContainer, typeRequirement, fieldRequirement))
      }

      return possibleFixes
    }

}
