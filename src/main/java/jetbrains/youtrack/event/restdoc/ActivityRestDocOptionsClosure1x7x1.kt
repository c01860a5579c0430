/*
 * Predicate answering true only for event category classes annotated with RestPublic, checked
 * through reflection.
 */
package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.api.events.EventCategory
import jetbrains.youtrack.api.rest.RestPublic

object ActivityRestDocOptionsClosure1x7x1 : (Class<out EventCategory>) -> Boolean {
    override fun invoke(it: Class<out EventCategory>) = it.isAnnotationPresent(RestPublic::class.java)
}
