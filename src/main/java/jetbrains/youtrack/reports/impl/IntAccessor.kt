/*
 * Shared Int arithmetic and decimal string conversion, so subclasses only need to supply getValue.
 */
package jetbrains.youtrack.reports.impl

internal abstract class IntAccessor: NumberAccessor<Int> {
    override fun toStr(value: Int): String = value.toString()
    override fun fromStr(str: String): Int = str.toInt()
    override fun plus(left: Int, right: Int): Int = left + right
    override fun minus(left: Int, right: Int): Int = left - right
    override fun zero(): Int = 0
}
