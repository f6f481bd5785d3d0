package attributes

/** What a StyleAttribute sets on a style (also named model.StyleKey and attributes.StyleKey). */
enum class AttributeType { BACKGROUND_COLOR, TEXT_COLOR, ACTIVE_COLOR, INACTIVE_COLOR, IMAGE_SOURCE, CORNER_RADIUS, OUTLINE_COLOR, TEXT_STYLE }
