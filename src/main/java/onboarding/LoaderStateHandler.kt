package onboarding

/**
 * Loader step observers: kind 0 shows the progress as "n%", kind 1 advances once the loader is
 * ready.
 */
class LoaderStateHandler(
    private val fragment: OnboardingFragment2,
    private val kind: Int
) : Function1<Any?, Unit> {
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                val progress = value as Int? ?: return
                fragment.binding?.progressTextView?.text = "$progress%"
            }
            else -> if (value == true) {
                fragment.sharedViewModel.refreshOptions()
            }
        }
    }
}
