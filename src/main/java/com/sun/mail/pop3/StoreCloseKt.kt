@file:JvmName("StoreCloseKt")

package com.sun.mail.pop3

import javax.mail.Store

/**
 * Closes a mail store that the watchdog found hanging. A POP3 store is closed by force (no QUIT is sent to a
 * server that stopped answering), which only code in this package may ask of it; any other store is closed
 * as usual.
 */
fun close(store: Store) {
    if (store is POP3Store) {
        store.close(true)
    } else {
        store.close()
    }
}
