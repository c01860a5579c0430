package jetbrains.youtrack.textindex

import jetbrains.exodus.entitystore.Entity

/**
 * Gives the weight of a document in the text index: its hits score that many times higher.
 */
interface DocumentBooster {
    fun getBoost(entity: Entity?): Float

    companion object {
        /**
         * Every document weighs the same.
         */
        @JvmField
        val TRIVIAL: DocumentBooster = object : DocumentBooster {
            override fun getBoost(entity: Entity?): Float = 1.0f
        }
    }
}
