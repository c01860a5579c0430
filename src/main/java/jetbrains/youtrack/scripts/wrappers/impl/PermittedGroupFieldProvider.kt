/*
 * Property provider whose fields hold zero or one value.
 */
package jetbrains.youtrack.scripts.wrappers.impl

import jetbrains.youtrack.scripts.meta.YCardinality

class PermittedGroupFieldProvider : BasePropertyProvider() {
    override val cardinality = YCardinality._0_1
}
