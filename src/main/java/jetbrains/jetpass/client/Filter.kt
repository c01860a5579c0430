/*
 * Concrete filter whose constructor applies an optional configuration block to itself.
 */
package jetbrains.jetpass.client

class Filter @JvmOverloads constructor(init: Filter.() -> Unit = {}): BaseFilter<Filter>() {
    init {
        this.init()
    }
}
