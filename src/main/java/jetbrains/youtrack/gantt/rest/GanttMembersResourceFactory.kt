package jetbrains.youtrack.gantt.rest

import jetbrains.gap.resource.metadata.MetaData
import jetbrains.youtrack.gantt.rest.task.GanttMember
import jetbrains.youtrack.gantt.rest.task.GanttMembersCollection
import jetbrains.youtrack.core.legacy.flush
import jetbrains.youtrack.gaprest.db.resource.ChildEntitySequenceResourceFactory
import jetbrains.youtrack.gaprest.db.resource.XodusChildEntitySequenceResource
import kotlin.reflect.KMutableProperty1

/**
 * Serves the members of a gantt as its child sequence; a new member is answered as the members are collected anew, with
 * the dates and estimation that the chart's calculator works out for it.
 */
object GanttMembersResourceFactory : ChildEntitySequenceResourceFactory<Gantt, GanttMember>(GanttMember::class.java) {
    override fun getSubResourceForEntity(parent: Gantt, property: KMutableProperty1<Gantt, Collection<GanttMember>>, meta: MetaData<Gantt, Collection<GanttMember>>): Any =
            object : XodusChildEntitySequenceResource<Gantt, GanttMember>(parent, property, meta, targetType) {
                override fun doCreate(entity: GanttMember): GanttMember = super.doCreate(entity).also { flush() }.let { created -> GanttMembersCollection(parent).iterator().asSequence().firstOrNull { it == created } ?: created }
            }
}
