package jetbrains.youtrack.event.refactoring.reusable

// Class is used for serialization / deserialization of JSON structure,
// which contains id and name of a certain issue field, as well as
// list of it's values
internal data class IssueFieldValueJson(val id: EntityIdJson,
                                        val name: String,
                                        val valueNames: List<String>)
