// Stand-in written for this program: thrown on an attempt to write in a read-only transaction.
package jetbrains.exodus.env

import jetbrains.exodus.ExodusException

open class ReadonlyTransactionException @JvmOverloads constructor(
    message: String = "Can't modify data in a read-only transaction"
) : ExodusException(message)
