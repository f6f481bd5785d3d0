package enums

/** Lifecycle state of the viewer activity as the host configs record it. */
enum class ContentDialogItem {
    ON_PAUSE,
}
