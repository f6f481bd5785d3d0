package corners

/** The corner styles of the light live-viewer palette (LightTheme), one shared instance. */
object LightCornerStyles {
    fun getInstance() = this
}
