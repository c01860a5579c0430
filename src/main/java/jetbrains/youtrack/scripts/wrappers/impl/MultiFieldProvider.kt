package jetbrains.youtrack.scripts.wrappers.impl

import jetbrains.youtrack.scripts.meta.YCardinality

class MultiFieldProvider : BasePropertyProvider() {
    /**
     * Any number of values is described.
     */
    override val cardinality = YCardinality._0_n
}
