package com.navercorp.android.selective.livecommerceviewer.model.result

import com.navercorp.android.selective.livecommerceviewer.model.agreements.ShoppingLivePolicyUserAgreementResult

/** The live's start-up configuration: the viewer's user data (a guest id for viewers not logged in) and their answer to the viewer's terms. */
data class ShoppingLiveInitConfigurationResult(val userData: ShoppingLiveUserDataResult? = null, val policyUserAgreement: ShoppingLivePolicyUserAgreementResult? = null)
