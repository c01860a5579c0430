package jetbrains.charisma.persistent.project

import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.query

/**
 * Collects the settings of a new project and creates it; project templates extend it to add their
 * own fields, boards and workflows.
 */
open class ProjectBuilder {
    protected var name: String? = null
    protected var shortName: String? = null
    protected var leader: XdUser? = null
    protected var description: String? = null
    protected var startingNumber: Long? = null

    fun withName(name: String): ProjectBuilder = apply { this.name = name }

    fun withShortName(shortName: String): ProjectBuilder = apply { this.shortName = shortName }

    fun withLeader(leader: XdUser?): ProjectBuilder = apply { this.leader = leader }

    fun withDescription(description: String?): ProjectBuilder = apply { this.description = description }

    /**
     * The last used issue number: the first issue gets the next one.
     */
    fun withStartingNumber(startingNumber: Long): ProjectBuilder = apply { this.startingNumber = startingNumber }

    /**
     * The new project gets the fields whose prototypes are attached to every new project.
     */
    open fun buildProject(): XdProject {
        val project = XdProject.new {
            name = this@ProjectBuilder.name!!
            shortName = this@ProjectBuilder.shortName!!
            leader = this@ProjectBuilder.leader!!
            description = this@ProjectBuilder.description
        }
        startingNumber?.let { project.lastUsedIssueNumber = it }
        XdCustomFieldPrototype.query(XdCustomFieldPrototype::autoAttached eq true).asSequence().forEach { it.findOrCreateProjectCustomField(project) }
        return project
    }

    open fun createCopy(): ProjectBuilder = ProjectBuilder().apply { copyFrom(this@ProjectBuilder) }

    fun copyFrom(that: ProjectBuilder) {
        name = that.name
        shortName = that.shortName
        leader = that.leader
        description = that.description
        startingNumber = that.startingNumber
    }
}
