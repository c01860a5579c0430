// Stand-in written for this program: work done in a transaction that returns a result.
package jetbrains.exodus.env

fun interface TransactionalComputable<T> {
    fun compute(txn: Transaction): T
}
