package jetbrains.youtrack.event.gaprest.impl

import jetbrains.youtrack.api.events.Event

/**
 * An event of no known category: shown with who made it and when, but with no values.
 */
class EmptyActivityItem(event: Event? = null) : ActivityItemImpl(event)
