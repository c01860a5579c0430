// Stand-in written for this program: a transaction that reads and writes.
package jetbrains.exodus.env

class ReadWriteTransaction(env: EnvironmentImpl, exclusive: Boolean, beginHook: Runnable?) :
    TransactionBase(env, false, exclusive, beginHook)
