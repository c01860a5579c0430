package jetbrains.youtrack.event.refactoring.reusable

// Class is used for serialization / deserialization of JSON structure,
// which represents an event in form of id, list of added values and list of removed values
internal data class EventJson(val id: EntityIdJson,
                              val added: MutableList<String>,
                              val removed: MutableList<String>)
