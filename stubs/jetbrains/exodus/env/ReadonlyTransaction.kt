// Stand-in written for this program: a transaction that reads only.
package jetbrains.exodus.env

class ReadonlyTransaction(env: EnvironmentImpl, exclusive: Boolean, beginHook: Runnable?) :
    TransactionBase(env, true, exclusive, beginHook)
