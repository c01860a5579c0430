package jetbrains.jetpass.userManagement.persistence.dnq

import jetbrains.exodus.entitystore.Entity

/**
 * A group of settings of the service, named by its type ("public", "jabber", ...). Each kind is
 * stored once.
 */
abstract class XdSettings(entity: Entity, val type: String) : XdUUIDObject(entity) {
    companion object : XdUUIDObjectNaturalEntityType<XdSettings>("ApplicationSettings")

    /** Sets the settings back to their defaults. */
    open fun reset() {}
}

/**
 * The entity type of a kind of settings: its only entity is made, with the defaults, on first use.
 */
abstract class XdSingletonSettingsEntityType<T : XdSettings>(entityType: String) : XdUUIDObjectNaturalEntityType<T>(entityType) {
    abstract val TYPE: String

    val instance: T by xdSingleton {
        reset()
    }

    override fun initEntityType() {
        instance
    }
}
