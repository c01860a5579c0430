/*
 * Lists property cardinalities, each pairing nullable and multi flags with the bracket text that
 * toString returns.
 */
package jetbrains.youtrack.gaprest.doc.model

enum class GCardinality(val nullable: Boolean, val multi: Boolean, val str: String) {
    C_0_1(true, false, "[0..1]"),
    C_0_N(false, true, "[0..N]"),
    C_1(false, false, "[1]"),
    C_1_N(false, true, "[1..N]");

    override fun toString(): String {
        return str
    }
}
