package enums

/** Service apps the viewer knows by ShoppingLiveViewerSdkConfigs.serviceAppName. */
enum class FooterDialogItem(val appName: String) {
    SHOPPINGLIVE("shoppinglive"),
    NAVER("naver"),
}
