package jetbrains.charisma.main

/**
 * Builds URLs against the application's root servlet rather than the REST one. The report URLs
 * built in [body] are relative to the root already, so the body runs as it is.
 */
fun <T> doInRootServletUrl(body: () -> T): T = body()
