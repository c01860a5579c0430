package jetbrains.youtrack.scripts.meta

import javax.xml.bind.annotation.XmlEnum
import javax.xml.bind.annotation.XmlType

/**
 * How many values a field, parameter or return value holds; the names follow the association end
 * cardinalities of the entity model (_0_1, _1, _0_n, _1_n).
 */
@XmlType(name = "cardinality")
@XmlEnum
enum class YCardinality(val isMultiple: Boolean) {
    _0_1(false),
    _1(false),
    _0_n(true),
    _1_n(true);

    companion object {
        /**
         * Every cardinality by its name, so an association end cardinality maps by name.
         */
        @JvmField
        val CONSTS: Map<String, YCardinality> = values().associateBy { it.name }

        fun get_0_1() = _0_1
        fun get_1() = _1
    }
}
