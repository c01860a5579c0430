package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdUUIDObject

/**
 * The "id" field of the query language: an entity is identified by its uuid.
 */
internal val XdUUIDObject.id: String
    get() = uuid
