/*
 * Contract for producing a copy of a given agile board.
 */
package jetbrains.youtrack.agile.persistence

interface AgileCloner {
    fun clone(source: XdAgile): XdAgile
}
