/*
 * Describes a column by its names and optional min and max bounds, both null by default.
 */
package jetbrains.youtrack.agile.persistence.builder

class BuilderColumn(val names: Collection<String>, val min: Int? = null, val max: Int? = null) {
    constructor(name: String, min: Int? = null, max: Int? = null) : this(listOf(name), min, max)
}
