/*
 * Immutable value bundling a SoundMetadata list with version, segment and languageId.
 */
package com.renrivel.whitenoise.data.model

data class AllSoundsMetadata(
    val soundsMetadata: List<SoundMetadata>,
    val version: Int,
    val segment: String,
    val languageId: String
)
