package design

/**
 * Where the coupon page is shown: in the app, or on the mobile web.
 */
enum class Platform { APP, MOBILE_WEB }
