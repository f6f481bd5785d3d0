package com.navercorp.android.selective.livecommerceviewer.common.tools.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

/**
 * ViewModel을 얻기 위한 헬퍼 객체.
 */
object ViewModelRetriever {
    /**
     * Returns the instance already stored under this class if one exists; the given viewModel is
     * used only when none is stored.
     */
    fun <T : ViewModel> obtainViewModel(owner: ViewModelStoreOwner, viewModel: T): T =
        // 전달받은 viewModel 인스턴스를 그대로 돌려주는 팩토리
        ViewModelProvider(owner, object : ViewModelProvider.Factory {

            override fun <V : ViewModel> create(modelClass: Class<V>): V = viewModel as V
        }).get(viewModel.javaClass)
}
