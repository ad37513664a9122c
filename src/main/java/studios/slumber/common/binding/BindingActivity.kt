/*
 * Base activity that inflates a view binding through the supplied function when it is created and
 * shows the binding's root as its content; the lifecycle overrides only call the parent.
 */
package studios.slumber.common.binding

import android.os.Bundle
import android.view.LayoutInflater

import androidx.appcompat.app.AppCompatActivity

import androidx.viewbinding.ViewBinding

open class BindingActivity<T : ViewBinding>(
  private val inflate: (LayoutInflater) -> T,
) : AppCompatActivity() {

  /**
   * Set in onCreate, so reading it before then throws UninitializedPropertyAccessException.
   */
  lateinit var binding: T

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    binding = inflate(layoutInflater)
    setContentView(binding.root)
  }

  override fun onDestroy() = super.onDestroy()

  override fun onPause() = super.onPause()

  override fun onResume() = super.onResume()

  override fun onStart() = super.onStart()

  override fun onStop() = super.onStop()
}
