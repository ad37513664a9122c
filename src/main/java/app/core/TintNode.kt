package app.core

import android.content.res.ColorStateList
import android.content.res.Resources
import android.content.res.TypedArray
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.widget.CompoundButton
import android.widget.TextView
import app.compat.ViewAttributes
import app.drawables.DrawableLoader
import app.json.ClassDiscriminatorMode
import app.naming.FieldName
import app.res.Styleables
import app.styling.StyledAttributes
import app.widget.CheckMarkTextView
import app.widget.TintModes

class TintNode {
    constructor(view: TextView, type: Int) {
        this.type = type
        this.view = view
    }

    /** The wrapped view or value. */
    val view: Any

    /** Parent node; for button tinting, the tint list. */
    var parent: Any? = null

    /** The node's name value; for button tinting, the tint mode. */
    var tintValue: Any? = null

    /** Whether this node assigns a tint list. */
    var hasTintList: Boolean = false

    /** Whether this node assigns a tint mode. */
    var hasTintMode: Boolean = false

    /** Whether this node is ignored. */
    var ignored: Boolean = false

    /**
     * Used for constructing a chained node.
     */
    constructor(
        view: Any,
        parent: TintNode?,
        value: FieldName?,
        hasTintList: Boolean,
        hasTintMode: Boolean,
        ignored: Boolean
    ) {
        this.type = MODE_INSTANCE
        this.view = view
        this.parent = parent
        // An empty name is stored as null, so later checks need only a null test.
        this.tintValue = if (value == null || value.isEmpty()) null else value
        // Passing true with a null or empty name throws IllegalArgumentException.
        var explicitName = hasTintList
        if (explicitName) {
            if (this.tintValue == null) {
                throw IllegalArgumentException("Cannot pass true for 'explName' if name is null/empty")
            }
            // An explicit name only counts when its simple name is not empty.
            if (value!!.simpleName.isEmpty()) {
                explicitName = false
            }
        }
        this.hasTintList = explicitName
        this.hasTintMode = hasTintMode
        this.ignored = ignored
    }

    /**
     * For type 3 the fields are reused in this order: hasTintList, hasTintMode, view, parent,
     * ignored, tintValue. toString reads them back in the same order.
     */
    constructor(ignoreUnknownKeys: Boolean, explicitNulls: Boolean, prettyPrintIndent: String, classDiscriminator: String, useAlternativeNames: Boolean, classDiscriminatorMode: ClassDiscriminatorMode) {
        this.type = 3
        this.hasTintList = ignoreUnknownKeys
        this.hasTintMode = explicitNulls
        this.view = prettyPrintIndent
        this.parent = classDiscriminator
        this.ignored = useAlternativeNames
        this.tintValue = classDiscriminatorMode
    }

    /**
     * Rebuilds the chain with clipValue attached after the last node, copying every node on the
     * way. For example, A→B merged with C gives A'→B'→C.
     */
    fun merge(clipValue: TintNode): TintNode {
        val parentInitializer: TintNode = (parent as TintNode?) ?: return copyWith(clipValue)
        return copyWith(parentInitializer.merge(clipValue))
    }

    /** Applies the tint list held in [parent] and the tint mode held in [tintValue] to the button drawable. */
    fun applyButtonTint() {
        val button = view as CompoundButton
        val buttonDrawable = button.buttonDrawable
        // With no drawable, or with neither flag set, the view keeps its drawable untouched.
        if (buttonDrawable != null && (hasTintList || hasTintMode)) {
            // mutate() gives this view its own drawable state, so the tint does not reach other
            // views sharing the same drawable.
            val drawable = buttonDrawable.mutate()
            if (hasTintList) {
                drawable.setTintList(parent as ColorStateList?)
            }
            if (hasTintMode) {
                drawable.setTintMode(tintValue as PorterDuff.Mode?)
            }
            // The tinted drawable is given the view's current state so it shows the right checked
            // or pressed look.
            if (drawable.isStateful) {
                drawable.setState(button.drawableState)
            }
            button.setButtonDrawable(drawable)
        }
    }

    /** Applies the tint list held in [parent] and the tint mode held in [tintValue] to the check mark drawable. */
    fun applyCheckMarkTint() {
        val textView = view as CheckMarkTextView
        val checkMarkDrawable = textView.checkMarkDrawable
        if (checkMarkDrawable != null && (hasTintList || hasTintMode)) {
            val drawable = checkMarkDrawable.mutate()
            if (hasTintList) {
                drawable.setTintList(parent as ColorStateList?)
            }
            if (hasTintMode) {
                drawable.setTintMode(tintValue as PorterDuff.Mode?)
            }
            if (drawable.isStateful) {
                drawable.setState(textView.drawableState)
            }
            textView.setCheckMarkDrawable(drawable)
        }
    }

    fun loadFromAttributes(attrs: AttributeSet?, defStyleAttr: Int) {
        val currentView: CompoundButton = this.view as CompoundButton
        val context = currentView.getContext()
        val styleable = Styleables.compoundButton
        val tintTypedArray = StyledAttributes.obtain(context, attrs, styleable, defStyleAttr)
        val typedArray = tintTypedArray.typedArray as TypedArray
        ViewAttributes.saveAttributeData(currentView, currentView.context, styleable, attrs, tintTypedArray.typedArray as TypedArray, defStyleAttr)

        try {
            // The compat button drawable takes precedence over the platform one.
            var buttonDrawableLoaded = false
            if (typedArray.hasValue(1)) {
                val buttonResId = typedArray.getResourceId(1, 0)
                if (buttonResId != 0) {
                    // A missing compat resource is swallowed, so the platform attribute at index 0
                    // is tried instead.
                    try {
                        currentView.buttonDrawable = DrawableLoader.load(currentView.context, buttonResId)
                        buttonDrawableLoaded = true
                    } catch (ignored: Resources.NotFoundException) {
                    }
                }
            }
            if (!buttonDrawableLoaded && typedArray.hasValue(0)) {
                val buttonResId = typedArray.getResourceId(0, 0)
                if (buttonResId != 0) {
                    // This load is not guarded; a NotFoundException here propagates, but the
                    // finally block still recycles.
                    currentView.buttonDrawable = DrawableLoader.load(currentView.context, buttonResId)
                }
            }
            if (typedArray.hasValue(2)) {
                currentView.buttonTintList = tintTypedArray.getColorStateList(2)
            }
            if (typedArray.hasValue(3)) {
                currentView.buttonTintMode = TintModes.parse(typedArray.getInt(3, -1), null)
            }
        } finally {
            tintTypedArray.recycle()
        }
    }

    /**
     * Collapses the parent chain, keeping or dropping nodes depending on whether
     * this node and the collapsed parent carry a value and share [hasTintMode].
     */
    fun collapse(): TintNode {
        val p: TintNode
        // A node with no parent is returned unchanged; the far end of the chain is collapsed
        // first.
        val c = (parent as TintNode?)?.collapse() ?: return this

        // Case table after the parent collapses. If both this node and the parent carry a value,
        // this node is kept on top. If only this node does, the parent chain is dropped. If only
        // the parent does, this node is dropped. If neither does, this node is kept when
        // hasTintMode matches, kept alone when only it has hasTintMode, and otherwise dropped.
        if (tintValue as FieldName? != null) {
            if (c.tintValue as FieldName? != null) {
                return copyWith(c)
            } else {
                return copyWith(null)
            }
        } else if (c.tintValue as FieldName? != null) {
            p = c
        } else if (hasTintMode == c.hasTintMode) {
            p = copyWith(c)
        } else if (hasTintMode) {
            p = copyWith(null)
        } else {
            p = c
        }
        return p
    }

    /** Clones this node, but allows changing the parent reference. */
    fun copyWith(parent: TintNode?): TintNode {
        // Identity check: an unchanged parent returns this same instance, so callers such as prune
        // can detect "no change" with !==.
        if (parent === this.parent) {
            return this
        } else {
            // The copy goes through the chained constructor, so it always has MODE_INSTANCE type
            // and the explicit-name check runs again.
            val compat = tintValue as FieldName?
            return TintNode(view, parent, compat,
                hasTintList, hasTintMode, ignored)
        }
    }

    /**
     * Prunes ignored values from the node.
     * If the node is wholly composed of ignored values, returns null.
     *
     * @see ignored
     */
    fun prune(): TintNode? {
        val p = parent as TintNode?
        if (ignored) {
            return p?.prune()
        }
        if (p != null) {
            val pp = p.prune()
            if (pp !== p) {
                return copyWith(pp)
            }
        }
        return this
    }

    /**
     * Drops the nodes of the chain whose [hasTintMode] is false.
     *
     * @see hasTintMode
     */
    fun trimEmptyParents(): TintNode? {
        // Trimming starts at the far end, so each kept node points to the next kept one. For
        // example, A(true)→B(false)→C(true) becomes A'→C.
        val p = (parent as TintNode?)?.trimEmptyParents()
        return if (hasTintMode) copyWith(p) else p
    }

    override fun toString(): String {
        when (type) {
            MODE_INSTANCE -> {
                // Example output: "x[visible=true,ignore=false,explicitName=false], y[...]", with
                // the parent chain appended recursively.
                var ret = (view.toString() + "[visible=" + hasTintMode + ",ignore=" + ignored + ",explicitName=" + hasTintList + "]")
                (parent as TintNode?)?.let { ret = "$ret, $it" }
                return ret
            }
            3 -> {
                return "JsonConfiguration(encodeDefaults=false, ignoreUnknownKeys=" + hasTintList + ", isLenient=false, allowStructuredMapKeys=false, prettyPrint=false, explicitNulls=" + hasTintMode + ", prettyPrintIndent='" + view + "', coerceInputValues=false, useArrayPolymorphism=false, classDiscriminator='" + parent + "', allowSpecialFloatingPointValues=false, useAlternativeNames=" + ignored + ", namingStrategy=null, decodeEnumsCaseInsensitive=false, allowTrailingComma=false, allowComments=false, classDiscriminatorMode=" + tintValue + ")"
            }
            else -> return super.toString()
        }
    }

    val type: Int

    companion object {
        /** Type of a chained node. */
        private const val MODE_INSTANCE: Int = 0
    }
}
