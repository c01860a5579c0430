/*
 * Declares a file-private PersistentEntityStore delegated to bean(cached = false).
 */
package jetbrains.jetpass.hub2hub.conflicts.resolution

import jetbrains.exodus.entitystore.PersistentEntityStore
import jetbrains.jetpass.service.bean.bean

private val persistentEntityStore: PersistentEntityStore by bean(cached = false)
