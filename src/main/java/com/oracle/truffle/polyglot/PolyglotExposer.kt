package com.oracle.truffle.polyglot

import org.graalvm.polyglot.PolyglotException

object PolyglotExposer {

    // Converts a guest exception into a host PolyglotException using the JS language context
    fun wrapGuestException(e: Throwable): PolyglotException {
        // Throws if no polyglot context is current on this thread; the context does not have to be
        // entered.
        val pc = PolyglotContextImpl.currentNotEntered()!!
        val language = pc.engine.findLanguage(null, "js", null, true, true)
        val languageContext = pc.getContextInitialized(language, null)
        return PolyglotImpl.guestToHostException(languageContext, e) as PolyglotException
    }
}
