package jetbrains.jetpass.userManagement.persistence.dnq

import jetbrains.exodus.entitystore.Entity
import kotlinx.dnq.query.firstOrNull

/**
 * The user that anonymous requests act as. The store may hold none.
 */
class XdGuestUser(entity: Entity) : XdBaseUser(entity) {
    companion object : XdUUIDObjectNaturalEntityType<XdGuestUser>("JPGuestUser") {
        val instance: XdGuestUser?
            get() = all().firstOrNull()
    }
}
