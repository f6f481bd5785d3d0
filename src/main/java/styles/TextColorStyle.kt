package styles

import com.garnotra.ec.themes.StyleAttribute

/** A TextViewStyle whose first attribute may be given by name (primary). */
class TextColorStyle(primary: StyleAttribute, vararg others: StyleAttribute) : TextViewStyle(primary, *others)
