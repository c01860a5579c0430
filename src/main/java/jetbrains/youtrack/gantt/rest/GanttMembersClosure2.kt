/*
 * Supplies, on each call, a new delegate that maps a Gantt to a GanttMembersCollection built from
 * it, with GanttMember as the element class.
 */
package jetbrains.youtrack.gantt.rest

import jetbrains.gap.resource.metadata.Delegate
import jetbrains.gap.resource.metadata.LinkMetaData
import jetbrains.gap.resource.metadata.OneWayDelegateImpl
import jetbrains.youtrack.gantt.rest.task.GanttMember
import jetbrains.youtrack.gantt.rest.task.GanttMembersCollection

internal object GanttMembersClosure2 : (()->Delegate<Gantt, out Collection<GanttMember>>) by {
                                        /**
                                         * The String and Class arguments are ignored, so the gantt
                                         * alone decides the collection.
                                         */
                                        OneWayDelegateImpl({ gantt: Gantt, _: String, _: Class<out GanttMember> -> GanttMembersCollection(gantt)},
                                            GanttMember::class.java, LinkMetaData())
                                    }
