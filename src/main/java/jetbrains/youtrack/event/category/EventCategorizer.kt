/*
 * Picks a category for an event: the first injected category whose match accepts it, or otherwise
 * a DefaultCategory instance. The injection order therefore decides which category wins when
 * several match.
 */
package jetbrains.youtrack.event.category

import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.EventCategory
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Service

@Service
class EventCategorizer {
    @Autowired
    lateinit var categories: List<EventCategory>
    @Suppress("MemberVisibilityCanBePrivate")
    val defaultCategory: EventCategory = DefaultCategory()

    fun getCategory(event: Event): EventCategory {
        return categories.firstOrNull { it.match(event) } ?: defaultCategory
    }

    val availableCategories: List<EventCategory>
        get() {
            // Builds a fresh copy on each call, with the default category appended last.
            val list = categories.toMutableList()
            list += defaultCategory
            return list
        }
}
