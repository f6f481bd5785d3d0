package com.navercorp.android.selective.livecommerceviewer.common.ui

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import com.navercorp.android.selective.livecommerceviewer.common.ui.dialog.common.CommonDialog
import com.navercorp.android.selective.livecommerceviewer.tools.ViewerLogger2
import resources.R as ResourceIds

/**
 * 퍼미션 체크 모듈을 제공하는 헬퍼 클래스.
 *
 * 해당 클래스는 launcher를 등록하고 onResume 전에 startActivityResult를 호출하여 리턴을 받아오므로,
 * Fragment, Activity의 onResume 이전에 생성되어야 한다. (lazy로 호출될 경우 issue가 발생할 수 있음)
 */
class PermissionCheckHelper(
    private val fragment: Fragment
) {
    private var permissionCheck = fragment.registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions(),
        ::onCheckPermissions
    )

    private var permissionGrantAction: (() -> Unit)? = null

    private fun onCheckPermissions(permissionStates: Map<String, Boolean>) {
        // The action runs only when every result is granted; an empty result map (an interrupted
        // request) does not run it.
        if (permissionStates.isEmpty()) {
            this.permissionGrantAction = null
            return
        }
        for ((permission, state) in permissionStates) {
            if (state.not()) {
                // Only the first denied permission gets a dialog, and the pending action is
                // dropped so a later result cannot run it.
                showPermissionDialog(permission)
                this.permissionGrantAction = null
                return
            }
        }
        this.permissionGrantAction?.invoke()
    }

    /**
     * 권한 체크를 요청한다. 단일 권한 체크시 사용한다.
     *
     * @param permission 필요한 권한 이름
     * @param grantAction 권한이 허용되었을 때 수행할 액션
     */
    fun requestPermission(permission: String, grantAction: () -> Unit) {
        requestPermissions(arrayOf(permission), grantAction)
    }

    /**
     * 복수의 권한을 체크한다.
     *
     * @param permissions 필요한 권한 이름
     * @param grantAction 권한이 허용되었을 때 수행할 액션
     */
    fun requestPermissions(permissions: Array<String>, grantAction: () -> Unit) {
        // An empty array returns here, before the pending action is replaced.
        if (permissions.isEmpty()) {
            ViewerLogger2.logError(TAG, "checkPermission error. permission is empty")
            return
        }
        // Only one pending action is kept; a new request replaces any action still waiting for its
        // result.
        this.permissionGrantAction = grantAction
        runCatching {
            permissionCheck.launch(permissions)
        }.onFailure {
            ViewerLogger2.logException(TAG, "checkPermission error. permission: $permissions", it)
            getPermissionNameRes()
        }
    }

    /**
     * If the app details screen cannot be opened, the general application list is shown instead.
     */
    private fun openAppSettings() = runCatching {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
            data = Uri.parse("package:${fragment.activity?.packageName}")
        }
        fragment.startActivity(intent)
    }.onFailure {
        ViewerLogger2.logError(TAG, "showDeviceSetting error, it")
        val intent = Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        fragment.startActivity(intent)
    }

    private fun showPermissionDialog(permission: String) =
        CommonDialog.Builder()
            .setTitle(ResourceIds.string.permission_dialog_title)
            .setMessage(getPermissionNameRes(permission))
            .setButtonType(CommonDialog.Builder.ButtonType.SINGLE_CLOSE)
            .setPositiveButton(ResourceIds.string.go_to_settings) { _, _ -> openAppSettings() }
            .setNegativeButton(ResourceIds.string.close)
            .build()
            .show(fragment.childFragmentManager)

    @StringRes
    private fun getPermissionNameRes(permission: String = ""): Int = when (permission) {
        Manifest.permission.READ_EXTERNAL_STORAGE -> ResourceIds.string.permission_storage
        Manifest.permission.CAMERA -> ResourceIds.string.permission_camera
        else -> ResourceIds.string.permission_other
    }

    companion object {
        private val TAG: String = PermissionCheckHelper::class.java.simpleName
    }
}
