/*
 * Immutable value of title, localizedTitle and an Int id; equality compares all three.
 */
package com.renrivel.whitenoise.data.model

data class CategoryMetadata(
    val title: String,
    val id: Int,
    val localizedTitle: String
)
