/*
 * Keeps two rows of three tariff views, tarifFirst and tarifSecond, in step. Each child is tagged
 * with its position, a click in either row selects that position in both, and position 1 is
 * selected at start. Tariffs delivered by PaywallTariffDataSource are bound into the same position
 * of both rows.
 */
package app.paywall2

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.paywall.PageState
import base.BaseAdapter2
import databinding.PaywallBinding
import ru.dalvetix.client.R
import ru.eldenex.screens.paywall.PaywallTariffDataSource

class PaywallTariffsController(val binding: PaywallBinding) : BaseAdapter2() {

    var selectedIndex: Int = 1

    fun setupTariffs(root: View) {

        val tagClick: (View) -> Unit = { v ->
            val tag = v.tag as Int
            selectTariff(tag)
        }

        for (i in 0 until 3) {
            (binding.tarifFirst.root as LinearLayout).getChildAt(i).tag = i
            (binding.tarifSecond.root as LinearLayout).getChildAt(i).tag = i

            (binding.tarifFirst.root as LinearLayout).getChildAt(i).setOnClickListener { tagClick(it) }
            (binding.tarifSecond.root as LinearLayout).getChildAt(i).setOnClickListener { tagClick(it) }
        }

        selectTariff(1)

        // The callback matches tariffs by index, so slot 0 shows 12 months, slot 1 six and slot 2
        // one; a tariff missing from the list leaves its slots as laid out.
        PaywallTariffDataSource(binding.root.context, binding.root.context as AppCompatActivity) { tariffs ->
            // Tariff months in display order
            val tariffIndexes = arrayListOf(12, 6, 1)
            for (i in 0 until 3) {
                val tariff = tariffs.firstOrNull { it.index == tariffIndexes[i] } ?: continue

                val view = (binding.tarifFirst.root as LinearLayout).getChildAt(i) as ViewGroup
                bindTariff(view, tariff)

                val viewVertical = (binding.tarifSecond.root as LinearLayout).getChildAt(i) as ViewGroup
                bindTariff(viewVertical, tariff)
            }
        }
    }

    /**
     * Clears all three positions in both rows before marking j, so exactly one position stays
     * selected; j must be 0 to 2.
     */
    fun selectTariff(j: Int) {

        for (i in 0 until 3) {
            (binding.tarifFirst.root as LinearLayout).getChildAt(i).isSelected = false
            (binding.tarifSecond.root as LinearLayout).getChildAt(i).isSelected = false

        }

        selectedIndex = j
        (binding.tarifFirst.root as LinearLayout).getChildAt(j).isSelected = true
        (binding.tarifSecond.root as LinearLayout).getChildAt(j).isSelected = true
    }

    /**
     * Relies on the layout order of the tariff view: child 2 is the price text and child 3 the
     * economy text. INVISIBLE rather than GONE keeps the row from shifting when there is no
     * saving.
     */
    fun bindTariff(view: ViewGroup, tariff: PageState) {
        val activity = view.context as Activity

        val price = view.getChildAt(2) as TextView
        val economy = view.getChildAt(3) as TextView

        price.text = activity.getString(R.string.paywall_tariff_a_week, tariff.startX.toString())

        if (tariff.span > 0) {
            economy.visibility = View.VISIBLE
            economy.text = activity.getString(R.string.paywall_tariff_economy, tariff.span)
        } else {
            economy.visibility = View.INVISIBLE
        }
    }
}
