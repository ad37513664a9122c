/*
 * Immutable value bundling a CategoryMetadata list with version, segment and languageId.
 */
package com.renrivel.whitenoise.data.model

data class AllCategoriesMetadata(
    val categoriesMetadata: List<CategoryMetadata>,
    val version: Int,
    val segment: String,
    val languageId: String
)
