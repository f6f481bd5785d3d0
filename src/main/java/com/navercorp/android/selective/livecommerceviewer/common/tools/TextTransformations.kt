package com.navercorp.android.selective.livecommerceviewer.common.tools

import android.text.method.TransformationMethod

/** Transformation methods of the viewer's text views. */
object TextTransformations {
    /** Text shown as it is (no all-caps). */
    val noTransformation: TransformationMethod? = null

    /** Option names show as they are written (commas included). */
    val commaFormat: TransformationMethod? = noTransformation

    val transformationMethod: TransformationMethod? = noTransformation
}
