/*
 * Reflects on a category's createActivity(Event) method: its return type picks the activity item
 * classes, and its first generic argument's simple name is kept when available.
 */
package jetbrains.youtrack.event.restdoc

import java.lang.reflect.ParameterizedType

import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.EventCategory
import jetbrains.youtrack.event.gaprest.ActivityItem

class ActivityRestDocOptionsClosure1x7x3(private val publicActivityClasses: Sequence<Class<out ActivityItem>>) : (Class<out EventCategory>) -> CreateActivityData {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(categoryClass: Class<out EventCategory>): CreateActivityData {
        // getMethod throws NoSuchMethodException when no public createActivity(Event) exists.
        val method = categoryClass.getMethod("createActivity", Event::class.java)
        val returnType = method.returnType as Class<ActivityItem>
        // Null for a raw return type or a non-class first argument.
        val actualGenericParameter = (method.genericReturnType as? ParameterizedType)?.let { genericTyped ->
            (genericTyped.actualTypeArguments[0] as? Class<*>)?.simpleName
        }
        val activityClasses = if (returnType.simpleName == "SimpleValueActivityItem") {
            listOf(returnType)
        } else {
            // Keeps each supplied class that is the return type or a subtype of it.
            publicActivityClasses.filter { returnType.isAssignableFrom(it) }.toList()
        }
        return CreateActivityData(categoryClass, activityClasses, actualGenericParameter)
    }
}
