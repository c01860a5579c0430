package jetbrains.jetpass.userManagement.persistence.dnq

import jetbrains.exodus.entitystore.Entity

/**
 * The project that stands for the whole service: a role granted in it holds in every project. Its id is "0", as the
 * tracker knows it.
 */
class XdGlobalProject(entity: Entity) : XdProject(entity) {
    companion object : XdUUIDObjectNaturalEntityType<XdGlobalProject>("JPGlobalProject") {
        val instance by xdSingleton {
            init("0", "GLOBAL", "Global")
        }
    }
}
