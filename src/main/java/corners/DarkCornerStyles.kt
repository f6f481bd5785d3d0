package corners

/** The corner styles of the dark live-viewer palette (DarkTheme), one shared instance. */
object DarkCornerStyles {
    fun getInstance() = this
}
