package jetbrains.youtrack.event.refactoring.reusable

// Class is used for serialization / deserialization of JSON structure,
// which represents a list of events in form of list of events an timestamp
internal data class EventListJson(val events: MutableList<EventJson>,
                                  val timestamp: Long)
