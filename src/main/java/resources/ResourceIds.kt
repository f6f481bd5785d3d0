package resources

/** The resource ids the viewer's player overlays and web view launchers read, under the names they use. */
object ResourceIds {
    object layout {
        val pip_top_layout = R.layout.pip_top_layout
    }

    object DrawableResourceIds {
        val zoom_in_guide = R.drawable.zoom_in_guide
        val zoom_out_guide = R.drawable.zoom_out_guide
    }

    object string {
        val report_complete_message = R.string.report_complete_message
    }

    object drawable {
        val report_complete_icon = R.drawable.report_complete_icon
    }

    object StringIds {
        val emptyUrlMessage = R.string.empty_url_message
        val invalidUrlMessage = R.string.invalid_url_message
        val STRING_RES_75 = R.string.STRING_RES_75
    }
}
