/*
 * Fixed web addresses and in-app deep links for two podcast shows across several listening
 * services, plus one builder that adds tracking query parameters to a channel page address.
 */
package studios.slumber.common.model

const val GET_SLEEPY_SPOTIFY_URL = "https://open.spotify.com/show/0edOBjruWV6Juxf42WjGxw"
/**
 * Uses the same show id as the web address above, but with the app's own URI scheme, so it opens
 * the installed app instead of a browser.
 */
const val GET_SLEEPY_SPOTIFY_DEEP_LINK = "spotify:show:0edOBjruWV6Juxf42WjGxw"
const val GET_SLEEPY_AMAZON_MUSIC_URL = "https://music.amazon.com/podcasts/7fde8712-d5b5-4bbf-8651-6da4155acb06/get-sleepy-sleep-meditation-and-stories"
const val GET_SLEEPY_CASTBOX_URL = "https://castbox.fm/channel/Get-Sleepy%3A-Sleep-meditation-and-stories-id5191222"
const val GET_SLEEPY_IHEART_URL = "https://www.iheart.com/podcast/269-get-sleepy-sleep-meditatio-53350166/"
const val GET_SLEEPY_POCKETCAST_URL = "http://pca.st/podcast/37082d70-e945-0137-b6eb-0acc26574db2"
const val GET_SLEEPY_YOUTUBE_MUSIC_URL = "https://music.youtube.com/playlist?list=PLari4ODEnihrKgOMs_r9LcKquGi0VMO23"
const val GET_SLEEPY_COMMON_URL = "https://studio.example/getsleepy/"

/**
 * The source is inserted as given, for example "home" gives
 * ?utm_source=home&utm_medium=android_app&utm_id=getSleepyYouTube, while medium and id stay fixed.
 */
fun createGetSleepYoutubeUrl(utmSource: String) = "https://www.youtube.com/c/getsleepypod?utm_source=$utmSource&utm_medium=android_app&utm_id=getSleepyYouTube"

const val DEEP_SLEEP_SPOTIFY_URL = "https://open.spotify.com/show/08OoufgDXbghIZdJsM5dtm"
/**
 * Shares the show id with the web address above, in the same pairing as the first show.
 */
const val DEEP_SLEEP_SPOTIFY_DEEP_LINK = "spotify:show:08OoufgDXbghIZdJsM5dtm"

const val DEEP_SLEEP_COMMON_URL = "https://studio.example/deepsleepsoundspodcast/"
const val DEEP_SLEEP_CAST_BOX_URL = "https://castbox.fm/channel/Deep-Sleep-Sounds-id5004590"
const val DEEP_SLEEP_POCKET_CASTS_URL = "http://pca.st/podcast/9478cc80-7c42-0138-edfe-0acc26574db2"
const val DEEP_SLEEP_I_HEART_URL = "https://www.iheart.com/podcast/867-deep-sleep-sounds-102221911/"
