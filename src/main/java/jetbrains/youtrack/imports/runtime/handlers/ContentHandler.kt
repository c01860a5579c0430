package jetbrains.youtrack.imports.runtime.handlers

// handler for content field
class ContentHandler : AbstractDescriptionHandler("content")
