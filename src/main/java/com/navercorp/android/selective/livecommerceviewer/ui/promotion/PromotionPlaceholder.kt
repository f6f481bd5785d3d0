/*
 * Declares an empty class with no members, state or behavior.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.promotion

class PromotionPlaceholder
