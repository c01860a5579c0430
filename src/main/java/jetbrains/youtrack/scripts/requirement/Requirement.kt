/*
 * Base for named requirements whose equality and hash use only name and ctxKey, either of which
 * may be null; subclasses add their own fields and use deepEquals for collections.
 */
package jetbrains.youtrack.scripts.requirement

import jetbrains.youtrack.core.annotations.PluginSandbox

abstract class Requirement {

    @get:PluginSandbox
    open var name: String? = null

    @get:PluginSandbox
    var ctxKey: String? = null

    constructor()
    constructor(name: String) : this() {
        this.name = name
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Requirement) return false

        if (name != other.name) return false
        if (ctxKey != other.ctxKey) return false

        return true
    }

    override fun hashCode(): Int {
        var result = name?.hashCode() ?: 0
        result = 31 * result + (ctxKey?.hashCode() ?: 0)
        return result
    }

    /**
     * Compares what remains of each side after removing the other's elements, so order and repeats
     * are ignored: [a, b] against [b, a] leaves two empty lists and returns true.
     */
    protected fun deepEquals(a: Iterable<Any?>, b: Iterable<Any?>): Boolean {
        return a.minus(b) == b.minus(a)
    }

}
