/*
 * Immutable value of four strings and four Ints; equality and copy cover all eight.
 */
package com.renrivel.whitenoise.data.model

data class SoundMetadata(
    val title: String,
    val id: Int,
    val fileType: String,
    val category: String,
    val categoryId: Int,
    val localizedTitle: String,
    val version: Int,
    val level: Int
)
