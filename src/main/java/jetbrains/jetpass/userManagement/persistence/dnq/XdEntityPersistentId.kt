package jetbrains.jetpass.userManagement.persistence.dnq

import kotlinx.dnq.XdEntity

/** The id the store gives the entity, as text ("typeId-localId"). */
fun XdEntity.getPersistentID(): String = entity.id.toString()

/** The same id read as a property. */
val XdEntity.persistentID: String
    @JvmName("persistentIDProperty") get() = getPersistentID()
