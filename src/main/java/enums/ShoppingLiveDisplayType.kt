package enums

/** How a live is displayed; a blinded live is hidden from viewers. */
enum class ShoppingLiveDisplayType {
    NORMAL, BLIND;

    val isLiveBlind: Boolean get() = this == BLIND
}
