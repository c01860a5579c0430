package jetbrains.youtrack.config

/**
 * Lowercase parts of the User-Agent headers of search engine index bots.
 */
val SEARCH_BOTS: List<String> = listOf(
    "googlebot", "bingbot", "yandexbot", "baiduspider", "duckduckbot", "slurp", "applebot"
)

/**
 * Lowercase parts of the User-Agent headers of the link preview fetchers of messengers and social networks.
 */
val LINK_PREVIEWERS: List<String> = listOf(
    "slackbot", "twitterbot", "facebookexternalhit", "linkedinbot", "discordbot", "telegrambot",
    "whatsapp", "skypeuripreview"
)
