// Stand-in written for this program: work done in a transaction.
package jetbrains.exodus.env

fun interface TransactionalExecutable {
    fun execute(txn: Transaction)
}
