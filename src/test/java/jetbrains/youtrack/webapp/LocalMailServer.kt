package jetbrains.youtrack.webapp

import com.icegreen.greenmail.util.GreenMail
import com.icegreen.greenmail.util.ServerSetup

/**
 * The local mail server of a run (GreenMail, no part of the program): SMTP on 127.0.0.1:3025, IMAP on 3143 and
 * POP3 on 3110 until it is stopped. Mail to any address makes its mailbox, whose login and password are the address;
 * each argument `address:password` makes a mailbox with that password first.
 */
fun main(args: Array<String>) {
    val mail = GreenMail(arrayOf(ServerSetup(3025, "127.0.0.1", "smtp"), ServerSetup(3143, "127.0.0.1", "imap"), ServerSetup(3110, "127.0.0.1", "pop3")))
    mail.start()
    args.map { it.split(":", limit = 2) }.forEach { (address, password) -> mail.setUser(address, address, password) }
    println("GreenMail: SMTP 127.0.0.1:3025, IMAP 127.0.0.1:3143, POP3 127.0.0.1:3110")
    Thread.currentThread().join()
}
