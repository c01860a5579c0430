package jetbrains.youtrack.event.refactoring.reusable

// Class is used for serialization / deserialization of JSON structure,
// which represents an issue in form of id and list of it's fields
internal data class IssueJson(val idR: String,
                              val fields: List<IssueFieldValueJson>?)
