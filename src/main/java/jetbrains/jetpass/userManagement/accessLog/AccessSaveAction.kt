package jetbrains.jetpass.userManagement.accessLog

import kotlinx.dnq.XdEntity

/**
 * Base for one pending access update on one entity. key makes actions for the same entity equal,
 * so they replace each other in the saver's map, and flush skips entities that are already
 * removed.
 */
abstract class AccessSaveAction<XD: XdEntity>(val xd: XD) {

    val key: Key<XD>
        get() = Key(xd)

    fun flush() {
        if (!xd.isRemoved) {
            saveAccess()
        }
    }

    abstract fun saveAccess()

    public class Key<out XD: XdEntity>(val xd: XD) {
        override fun hashCode(): Int {
            return xd.hashCode()
        }

        override fun equals(other: Any?): Boolean {
            return this === other || (other is Key<*> && xd == other.xd)
        }
    }
}
