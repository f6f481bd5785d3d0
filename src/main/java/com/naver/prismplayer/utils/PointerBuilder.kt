package com.naver.prismplayer.utils

import org.xmlpull.v1.XmlPullParser

/**
 * XML pointer: handlers keyed by element path ("MPD/Period/AdaptationSet", prefixes dropped), run while
 * [error] walks the document; [text] handlers get the element's text.
 */
class PointerBuilder(private val parser: XmlPullParser) {
    private val starts = HashMap<String, (XmlPullParser) -> Unit>()
    private val ends = HashMap<String, () -> Unit>()
    private val texts = HashMap<String, (String) -> Unit>()

    fun start(path: String, block: (XmlPullParser) -> Unit) = starts.put(path, block)
    fun end(path: String, block: () -> Unit) = ends.put(path, block)
    fun text(path: String, block: (String) -> Unit) = texts.put(path, block)

    /** Walks the document; the first failure is returned, null when it all parsed. */
    fun error(): Throwable? = try {
        val path = ArrayList<String>()
        while (parser.next() != XmlPullParser.END_DOCUMENT) when (parser.eventType) {
            XmlPullParser.START_TAG -> {
                path.add(parser.name.substringAfter(':'))
                val key = path.joinToString("/")
                starts[key]?.invoke(parser)
                texts[key]?.let { it(parser.nextText().trim()); path.removeAt(path.lastIndex) }
            }
            XmlPullParser.END_TAG -> { ends[path.joinToString("/")]?.invoke(); path.removeAt(path.lastIndex) }
        }
        null
    } catch (e: Throwable) {
        e
    }
}
