package com.navercorp.android.selective.livecommerceviewer.common.tools

object EmptyTools
