package jetbrains.youtrack.event.rollback.snapshot

import jetbrains.youtrack.event.persistent.XdAbstractEvent

class DirectPropEventAccumulationChecker {
    companion object {
        private const val DELIMITER = ":"
    }

    private val oldValues = mutableMapOf<String, Comparable<*>?>()

    /**
     * Events come oldest first, so each stored old value must differ from the one stored by the
     * previous change of the same property: an equal one means that change changed nothing.
     * Delta-encoded events store no old value and are not checked.
     */
    fun breaksAccumulation(event: XdAbstractEvent): Boolean {
        if (event.isDeltaEncoded()) return false
        val key = "${event.target.toIdString()}$DELIMITER${event.memberName}"
        val oldValue = event.propertyDirect
        val breaks = key in oldValues && oldValues[key] == oldValue
        oldValues[key] = oldValue
        return breaks
    }

    fun clear() {
        oldValues.clear()
    }
}
