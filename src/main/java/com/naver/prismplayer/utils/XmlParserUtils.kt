/*
 * Helpers for walking an XmlPullParser. The tag predicates only read the current event, so callers
 * advance the parser themselves. readTextUntilEnd and skipSubTree call next, and readTextUntilEnd
 * stops on the closing tag of its label.
 */
package com.naver.prismplayer.utils

import java.io.IOException
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

object XmlParserUtils {
    /**
     * Compares each attribute name with its prefix removed, so "id" matches both "id" and "x:id".
     * The first match wins, and null means no attribute matched.
     */
    fun findAttributeValue(xpp: XmlPullParser, attributeName: String): String? {
        val count: Int = xpp.attributeCount
        for (i in 0 until count) {
            if (attributeName == stripNamespace(xpp.getAttributeName(i))) {
                return xpp.getAttributeValue(i)
            }
        }
        return null
    }

    @Throws(XmlPullParserException::class)
    fun isEndTag(xpp: XmlPullParser): Boolean = xpp.eventType == XmlPullParser.END_TAG

    @Throws(XmlPullParserException::class)
    fun isEndTagNamed(xpp: XmlPullParser, name: String): Boolean =
        isEndTag(xpp) && name == xpp.name

    @Throws(XmlPullParserException::class)
    fun isStartTag(xpp: XmlPullParser): Boolean = xpp.eventType == XmlPullParser.START_TAG

    @Throws(XmlPullParserException::class)
    fun isStartTagNamed(xpp: XmlPullParser, name: String): Boolean =
        isStartTag(xpp) && name == xpp.name

    @Throws(XmlPullParserException::class)
    fun isStartTagLocalName(xpp: XmlPullParser, name: String): Boolean =
        isStartTag(xpp) && name == stripNamespace(xpp.name)

    @Throws(XmlPullParserException::class, IOException::class)
    fun readTextUntilEnd(xpp: XmlPullParser, label: String): String? {
        // Only the last text event seen is returned, and with none the initial value is returned.
        var text: String? = ""
        do {
            xpp.next()
            if (xpp.eventType == XmlPullParser.TEXT) {
                text = xpp.text
            } else {
                // Nested elements are skipped whole so their text cannot replace the label's text,
                // and the loop then tests the end tag they stop on.
                skipSubTree(xpp)
            }
        } while (!isEndTagNamed(xpp, label))
        return text
    }

    // Skips the current start tag together with all of its nested content.
    @Throws(XmlPullParserException::class, IOException::class)
    fun skipSubTree(parser: XmlPullParser) {
        if (parser.eventType != XmlPullParser.START_TAG) {
            return
        }
        // Depth counts the open tags from the current one. For <a><b/></a> it goes 1, 2, 1, 0 and
        // stops on </a>.
        var depth = 1
        while (depth != 0) {
            when (parser.next()) {
                XmlPullParser.START_TAG -> depth++
                XmlPullParser.END_TAG -> depth--
            }
        }
    }

    // Drops a namespace prefix such as "ns:" from a name.
    private fun stripNamespace(name: String): String {
        val index = name.indexOf(':')
        return if (index == -1) name else name.substring(index + 1)
    }
}
