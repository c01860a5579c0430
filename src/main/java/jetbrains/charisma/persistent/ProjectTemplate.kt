package jetbrains.charisma.persistent

import jetbrains.charisma.persistent.project.ProjectBuilder

/**
 * What a new project is made from: each read of projectBuilder gives a fresh copy of the template's builder.
 */
open class ProjectTemplate(private val builder: ProjectBuilder) {
    val projectBuilder: ProjectBuilder
        get() = builder.createCopy()
}

/**
 * The template of a plain project, with no boards or workflows of its own.
 */
val defaultProjectTemplate = ProjectTemplate(ProjectBuilder())
