/*
 * Gives a view an accessibility delegate that reports a Button, CheckBox or RadioButton role and
 * can add a labelled click action. applyAccessibilityRole builds the delegate through
 * createDelegate, whose callback runs every time node info is initialized. So the checked state
 * and the click hint are read again on each query, not fixed when the role is applied. The role
 * helpers only change fields on the AccessibilityNodeInfo they are given.
 */
package com.navercorp.android.selective.livecommerceviewer.common.tools.utils

import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.Button
import android.widget.CheckBox
import android.widget.RadioButton
import androidx.annotation.StringRes

private fun createDelegate(action: (View?, AccessibilityNodeInfo?) -> Unit) =
    object : View.AccessibilityDelegate() {
        override fun onInitializeAccessibilityNodeInfo(
            host: View?,
            info: AccessibilityNodeInfo?,
        ) {
            // super runs first so the default node info is filled in before the role fields
            // overwrite it.
            super.onInitializeAccessibilityNodeInfo(host, info)
            action.invoke(host, info)
        }
    }

private fun setButtonRole(info: AccessibilityNodeInfo) {
    info.className = Button::class.java.name
}

private fun setCheckBoxRole(
    info: AccessibilityNodeInfo,
    checked: () -> Boolean,
) {
    info.className = CheckBox::class.java.name
    info.isCheckable = true
    // The provider is called on each node info initialization, so the reported checked state
    // follows the current state rather than the state at setup.
    info.isChecked = checked.invoke()
}

private fun setRadioButtonRole(
    info: AccessibilityNodeInfo,
    checked: () -> Boolean,
) {
    info.className = RadioButton::class.java.name
    info.isCheckable = true
    info.isChecked = checked.invoke()
}

/**
 * @param types 설정할 접근성 버튼 생성.
 * @param clickHintRes 해당 버튼의 설명.
 * @param isChecked RADIO, CHECK BUTTON인 경우에 대한 체크 상태.
 */
fun View.applyAccessibilityRole(
    types: ViewType,
    @StringRes clickHintRes: Int? = null,
    isChecked: (() -> Boolean)? = null,
) {
    // Assigning the delegate replaces any delegate already on the view, so a second call replaces
    // the earlier role and hint.
    accessibilityDelegate =
        createDelegate { host, info ->
            info?.apply {
                // Without an explicit state provider, the host's selected state is used
                val checked = isChecked ?: { host?.isSelected == true }
                // Any other ViewType value leaves the class name as super set it, but the click
                // hint below is still added.
                when (types) {
                    ViewType.BUTTON -> setButtonRole(info)
                    ViewType.RADIO_BUTTON -> setRadioButtonRole(info, checked)
                    ViewType.CHECKBOX -> setCheckBoxRole(info, checked)
                    else -> {}
                }

                // The label replaces the generic click announcement for ACTION_CLICK; toResString
                // turns the string resource id into the label text.
                if (clickHintRes != null) {
                    addAction(
                        AccessibilityNodeInfo.AccessibilityAction(
                            AccessibilityNodeInfo.ACTION_CLICK,
                            clickHintRes.toResString(),
                        ),
                    )
                }
            }
        }
}
