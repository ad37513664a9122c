package extractor

/** media3's seek map of an extracted stream. */
typealias SeekMapping = androidx.media3.extractor.SeekMap
