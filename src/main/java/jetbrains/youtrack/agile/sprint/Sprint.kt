package jetbrains.youtrack.agile.sprint

import jetbrains.charisma.main.entityDelegate
import jetbrains.charisma.main.long_nullable
import jetbrains.charisma.persistent.Issue
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.apply
import jetbrains.gap.resource.metadata.boolean
import jetbrains.gap.resource.metadata.readOnlyDelegate
import jetbrains.gap.resource.metadata.string
import jetbrains.youtrack.agile.persistence.ISSUE_TO_SPRINT_ASSOCIATION_NAME
import jetbrains.youtrack.agile.persistence.SPRINT_TO_ISSUE_ASSOCIATION_NAME
import jetbrains.youtrack.agile.persistence.XdSprint
import jetbrains.youtrack.agile.persistence.addIssue
import jetbrains.youtrack.agile.persistence.removeIssue
import jetbrains.youtrack.agile.persistence.getReportedIssues
import jetbrains.youtrack.agile.settings.Agile
import jetbrains.youtrack.agile.sprint.liveupdate.SprintSubscription
import jetbrains.youtrack.api.rest.RestPublic
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.gaprest.db.LinkDatabaseEntitiesManyToMany
import jetbrains.youtrack.gaprest.db.helpers.directed
import jetbrains.youtrack.gaprest.db.helpers.bidir_collection
import jetbrains.youtrack.gaprest.db.helpers.parent
import jetbrains.youtrack.gaprest.db.util.find
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.query
import kotlinx.dnq.query.size

/**
 * The unresolved issues of a sprint, as the board reports them.
 */
fun unresolvedIssues(sprint: Sprint): XdQuery<XdIssue> =
        sprint.xdEntity.getReportedIssues().query(XdIssue::resolved eq null)

/**
 * The REST view of a sprint of an agile board.
 */
@RestPublic
open class Sprint : DatabaseEntity() {
    companion object {
        /**
         * The subscription opened with the ticket, among the given ones.
         */
        fun findSubscription(subscriptions: List<SprintSubscription>, ticketId: String): SprintSubscription? =
                subscriptions.find { it.output.id == ticketId }
    }

    override val xdEntity: XdSprint by entityDelegate()

    var agile: Agile? by parent(Agile::sprints)

    var name: String? by string().by("versionName")

    var goal: String? by string()

    var start: Long? by long_nullable()

    var finish: Long? by long_nullable()

    var archived: Boolean by boolean()

    // Linked both ways, so the issue knows its sprints too
    var issues: Collection<Issue> by bidir_collection(Issue::class.java, ISSUE_TO_SPRINT_ASSOCIATION_NAME) { sprint, name, oppositeName, _ ->
        SprintIssues(sprint, name, oppositeName)
    }.by(SPRINT_TO_ISSUE_ASSOCIATION_NAME)

    // The board's default sprint takes new issues
    open val isDefault: Boolean by readOnlyDelegate { xdEntity.agile.defaultSprint == xdEntity }

    open val unresolvedIssuesCount: Int by readOnlyDelegate { unresolvedIssues(this).size() }

    // Only read when a sprint is created: the unresolved issues of that sprint move to the new one
    var previousSprint: Sprint? by directed(Sprint::class.java)

    override fun canAccess(): Boolean = xdEntity.isAccessible(Operation.READ)

    override fun canUpdate(): Boolean = xdEntity.isAccessible(Operation.UPDATE)

    override fun updateFrom(that: Entity) {
        super.updateFrom(that)
        that as Sprint
        val isNew = entity.isNew
        apply(that, Sprint::name)
        apply(that, Sprint::goal)
        if (that.provides(Sprint::start) || that.provides(Sprint::finish)) {
            xdEntity.setInterval(
                    if (that.provides(Sprint::start)) that.start else start,
                    if (that.provides(Sprint::finish)) that.finish else finish)
        }
        apply(that, Sprint::archived)
        if (isNew && that.provides(Sprint::previousSprint)) {
            that.previousSprint?.find()?.let { previous -> moveUnresolvedIssuesFrom(previous) }
        }
    }

    // Issues whose sprint the user may not change stay in the previous sprint.
    private fun moveUnresolvedIssuesFrom(previous: Sprint) = IssuesStream(previous, this).move()
}

/**
 * A sprint's issues: an issue is added and removed as the board's sprint logic does (an issue of a
 * project that is not on the board is refused, and it leaves its other sprints where the board
 * allows one sprint per card).
 */
private class SprintIssues(sprint: Sprint, name: String, oppositeName: String) :
        LinkDatabaseEntitiesManyToMany<Sprint, Issue>(sprint, name, oppositeName, Issue::class.java) {
    override fun add(element: Issue) = true.also { source.xdEntity.addIssue(element.xdEntity) }

    override fun remove(element: Issue) = true.also { source.xdEntity.removeIssue(element.xdEntity) }
}
