package jetbrains.youtrack.imports.persistence

import jetbrains.youtrack.article.event.XdArticleImportedEvent
import kotlinx.dnq.xdStringProp

// External id of the parent article, kept until the stub event is converted
internal var XdArticleImportedEvent.temporary: String? by xdStringProp()
