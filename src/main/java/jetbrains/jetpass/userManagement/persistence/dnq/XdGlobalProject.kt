package jetbrains.jetpass.userManagement.persistence.dnq

import jetbrains.exodus.entitystore.Entity

/**
 * The project that stands for the whole service: a role granted in it holds in every project.
 */
class XdGlobalProject(entity: Entity) : XdProject(entity) {
    companion object : XdUUIDObjectNaturalEntityType<XdGlobalProject>("JPGlobalProject") {
        val instance by xdSingleton {
            init(null, "GLOBAL", "Global")
        }
    }
}
