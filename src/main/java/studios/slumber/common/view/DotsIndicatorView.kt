/*
 * Draws a page indicator as a LinearLayout of ImageView dots, one per page. Any setter for count,
 * sizes, spacing or colors rebuilds every dot through bindViews when the value changes, with no
 * animation. Assigning selectedDotIndex instead animates the two affected dots through
 * updateSelection. Dots are found again by the index stored as both their id and tag, so bindViews
 * must have run before a selection change.
 */
package studios.slumber.common.view

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import com.renrivel.whitenoise.R
import kotlin.math.abs
import android.animation.ArgbEvaluator
import studios.slumber.common.extensions.fromDpToPx
import studios.slumber.common.extensions.toColorStateList

/**
 * Horizontal row of dots marking the selected page. Changing the selection grows the newly
 * selected dot, shrinks the previous one and blends their tints over [transitionDurationInMs].
 */
class DotsIndicatorView @JvmOverloads constructor(
  private val context: Context,
  attrs: AttributeSet? = null,
  defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

  var dotsCount: Int = 0
    set(value) {
      // Only a real change rebuilds the dots, so assigning the same count again keeps the current
      // views.
      val changed = field != value
      field = value
      if(changed) bindViews()
    }
  var selectedDotIndex: Int = 0
    set(value) {
      // updateSelection runs before the field is stored, so inside it selectedDotIndex still names
      // the previously selected dot while the argument names the new one.
      field = value.also { updateSelection(value) }
    }

  private val selectedDotResource: Int = R.drawable.dots_indicator_view_circle
  var transitionDurationInMs:Int = context.resources.getInteger(R.integer.transition_motion_duration_medium)
  var unselectedDotSize:Int = 8f.fromDpToPx(resources).toInt()
    set(value) {
      val changed = field != value
      field = value
      if(changed) bindViews()
    }
  var selectedDotSize:Int = 12f.fromDpToPx(resources).toInt()
    set(value) {
      val changed = field != value
      field = value
      if(changed) bindViews()
    }
  /**
   * Space width in pixel in between the dots
   */
  var spaceBetweenDots:Int = 8f.fromDpToPx(resources).toInt()
    set(value) {
      val changed = field != value
      field = value
      if(changed) bindViews()
    }
  /**
   * The color of the selected dot
   */
  var selectedDotColor: ColorStateList = Color.BLACK.toColorStateList()
    set(value) {
      val changed = field != value
      field = value
      if(changed) bindViews()
    }
  /**
   * The color of the unselected dots
   */
  var unselectedDotColor: ColorStateList = Color.WHITE.toColorStateList()
    set(value) {
      val changed = field != value
      field = value
      if(changed) bindViews()
    }

  init {
    orientation = LinearLayout.HORIZONTAL
    gravity = Gravity.CENTER
    clipChildren = false

    // Each assignment below goes through its setter, so every attribute that differs from its
    // default triggers its own bindViews before the explicit call after recycle.
    context.obtainStyledAttributes(attrs, R.styleable.DotsIndicatorView, 0, 0).apply {
      dotsCount = getInt(4, selectedDotIndex)
      unselectedDotSize = getDimensionPixelSize(3, unselectedDotSize)
      selectedDotSize = getDimensionPixelSize(1, selectedDotSize)
      spaceBetweenDots = getDimensionPixelSize(6, spaceBetweenDots)
      selectedDotColor = (getColorStateList(0) ?: selectedDotColor)
      unselectedDotColor = (getColorStateList(2) ?: unselectedDotColor)
      transitionDurationInMs = getInt(5, transitionDurationInMs)
    }.recycle()

    bindViews()
    updateSelection()
  }

  private fun bindViews() {
    // Reserves room for the largest dot plus vertical padding; a 24px selected dot with 4px top
    // and bottom padding gives a minimum height of 32px.
    val heightOfDots = paddingTop + selectedDotSize
    minimumHeight = paddingBottom + heightOfDots

    // Clears the old dots so that a rebuild never appends a second row.
    removeAllViews()

    for(dotIndex in 0 until dotsCount) {
      val dotSize = if(selectedDotIndex == dotIndex) selectedDotSize else unselectedDotSize
      val dotView = ImageView(context).apply {
        // Id and tag both hold the index; updateSelection looks up the new dot by id and the
        // previous one by tag.
        id = dotIndex
        tag = dotIndex
        scaleType = ImageView.ScaleType.FIT_XY
        setImageResource(selectedDotResource)
        imageTintList = if(selectedDotIndex == dotIndex) selectedDotColor else unselectedDotColor
      }
      val dotLayoutParams = LayoutParams(dotSize, dotSize)
      // Only the gaps between dots get a margin, so three dots get two gaps and no trailing space
      // shifts the centered row.
      if(dotIndex != dotsCount - 1) {
        dotLayoutParams.marginEnd = spaceBetweenDots
      }
      addView(dotView, dotLayoutParams)
    }
  }

  private fun updateSelection(index: Int = selectedDotIndex) {
    // Selecting the index that is already selected starts no animation.
    if(index == selectedDotIndex) return

    val oldDot = this.findViewById<ImageView>(index)
    val currentDot = this.findViewWithTag<ImageView>(selectedDotIndex)
    // Size range the tint is mapped over: with dots of 16px and 24px, a dot at 20px is 4/8 = 0.5
    // of the way from the unselected to the selected color.
    val totalSizeSwing = (selectedDotSize - unselectedDotSize).toFloat()

    // The newly selected dot grows from the unselected to the selected size while its tint moves
    // toward the selected color.
    val growDot = ValueAnimator.ofInt(unselectedDotSize, selectedDotSize).apply {
      addUpdateListener { animation ->
        val dotLayoutParams = oldDot.layoutParams as LinearLayout.LayoutParams
        dotLayoutParams.width = animation.animatedValue as Int
        dotLayoutParams.height = animation.animatedValue as Int
        val fromColor = unselectedDotColor.defaultColor
        val toColor = selectedDotColor.defaultColor
        // Tint follows how far the dot has moved from the unselected size
        oldDot.imageTintList = (ArgbEvaluator().evaluate(
          abs((animation.animatedValue as Int) - unselectedDotSize) / totalSizeSwing,
          fromColor,
          toColor
        ) as Int).toColorStateList()
        oldDot.layoutParams = dotLayoutParams
      }
    }

    // The previously selected dot runs the same mapping in reverse, shrinking and fading back to
    // the unselected color.
    val shrinkDot =  ValueAnimator.ofInt(selectedDotSize, unselectedDotSize).apply {
      addUpdateListener { animation ->
        val dotLayoutParams = currentDot.layoutParams as LinearLayout.LayoutParams
        dotLayoutParams.width = animation.animatedValue as Int
        dotLayoutParams.height = animation.animatedValue as Int
        currentDot.layoutParams = dotLayoutParams
        val fromColor = unselectedDotColor.defaultColor
        val toColor = selectedDotColor.defaultColor
        currentDot.imageTintList = (ArgbEvaluator().evaluate(
          abs((animation.animatedValue as Int) - unselectedDotSize) / totalSizeSwing,
          fromColor,
          toColor
        ) as Int).toColorStateList()
      }
    }

    // Both animators share one duration and start together, so the two dots swap sizes in step.
    AnimatorSet().apply {
      playTogether(growDot, shrinkDot)
      duration = transitionDurationInMs.toLong()
    }.start()
  }
}
