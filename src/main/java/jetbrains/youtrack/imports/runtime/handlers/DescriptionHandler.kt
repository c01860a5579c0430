package jetbrains.youtrack.imports.runtime.handlers

// handler for description field
class DescriptionHandler : AbstractDescriptionHandler("description")
