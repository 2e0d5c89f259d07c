package app.kotlin

import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView

/**
 * The Kotlin forms of the ViewUtils text helpers that the Kotlin screens call.
 */

/** Runs the action on this view if it is a text view, else on every text view inside it. */
fun View.activate(action: (TextView) -> Unit) {
    ViewUtils.forEachTextView(this, action)
}

/** Sets the typeface (the app's default one when null) on each view, keeping its style. */
fun clearHtml(typeface: Typeface?, vararg views: TextView) {
    ViewUtils.applyTypeface(typeface, *views)
}

/**
 * Sets the typeface on the view and sets its text in bold up to end (exclusive); with no end
 * (a negative one) the text stays as it is.
 */
fun applyStyleUntil(typeface: Typeface?, view: TextView, end: Int) {
    ViewUtils.applyTypeface(typeface, view)
    if (end < 0) {
        return
    }
    val text = SpannableString(view.text)
    text.setSpan(StyleSpan(Typeface.BOLD), 0, minOf(end, text.length), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    view.text = text
}
