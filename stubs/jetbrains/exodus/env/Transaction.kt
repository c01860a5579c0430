// Stand-in written for this program: a transaction of an environment.
package jetbrains.exodus.env

interface Transaction {
    val isReadonly: Boolean
    val isFinished: Boolean
    val environment: Environment

    /** Publishes the changes and keeps the transaction open; false if another transaction changed the data first. */
    fun flush(): Boolean

    /** Publishes the changes and finishes the transaction; false if another transaction changed the data first. */
    fun commit(): Boolean

    /** Drops the changes and finishes the transaction. */
    fun abort()

    /** Drops the changes and starts over from the latest published data. */
    fun revert()

    /** An object kept with the transaction until it finishes, or null. */
    fun getUserObject(key: Any): Any?

    fun setUserObject(key: Any, value: Any)
}
