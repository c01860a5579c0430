package jetbrains.youtrack.event.refactoring.reusable

import jetbrains.exodus.entitystore.PersistentEntityId

// Class is used for serialization / deserialization of JSON structure,
// which contains persistent entity id
internal class EntityIdJson(typeId: Int, localId: Long) : PersistentEntityId(typeId, localId)
