/*
 * Predicate true only for concrete activity item classes annotated with RestPublic; abstract
 * classes and interfaces are rejected.
 */
package jetbrains.youtrack.event.restdoc

import java.lang.reflect.Modifier

import jetbrains.youtrack.api.rest.RestPublic
import jetbrains.youtrack.event.gaprest.ActivityItem

object ActivityRestDocPublicActivityClassesClosure1x7x1 : (Class<out ActivityItem>) -> Boolean {
    override fun invoke(it: Class<out ActivityItem>): Boolean = !Modifier.isAbstract(it.modifiers) && it.isAnnotationPresent(RestPublic::class.java)
}
