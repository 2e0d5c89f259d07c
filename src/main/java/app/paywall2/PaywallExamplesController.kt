/*
 * Shows a fixed set of four example stories in a ViewPager with a page indicator, and formats
 * money amounts for them. setupPager installs the adapter, keeps the indicator on the selected
 * page, and measures one bound example page to give the pager a fixed height. bindExample fills a
 * page from an ExampleData entry; both the pager adapter and the measuring step use it. The
 * PriceFormatter companion groups digits and adds a currency label chosen from the global
 * settings.
 */
package app.paywall2

import android.app.Activity
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.kotlin.activate
import app.kotlin.applyStyleUntil
import app.kotlin.clearHtml
import base.BaseAdapter2
import databinding.PaywallBinding
import databinding.PaywallExampleBinding
import ru.dalvetix.client.R
import ru.dalvetix.model.GlobalData
import utils.AppUtils
import java.math.BigDecimal

class PaywallExamplesController(var binding: PaywallBinding) : BaseAdapter2() {

    /**
     * One example page: a day span, a named metric going from paramValueStart to paramValueEnd,
     * income going from incomeStart to incomeEnd, and string resources for the texts; dayStart
     * defaults to 1.
     */
    data class ExampleData(
            val dayStart: Int = 1,
            val dayEnd: Int,
            val paramNameRes: Int,
            val paramValueStart: Int,
            val paramValueEnd: Int,
            val incomeStart: Int,
            val incomeEnd: Int,
            val titleStringRes: Int,
            val textStringRes: Int,
            val nameStringRes: Int

    )

    /**
     * Four fixed examples; list order is page order, and setupPager measures the entry at index 2.
     */
    val examples = listOf(
            ExampleData(
                    dayEnd = 45,

                    paramNameRes = R.string.paywall_example_not_visiting,
                    paramValueStart = 55,
                    paramValueEnd = 0,
                    incomeStart = 38650,
                    incomeEnd = 234400,

                    titleStringRes = R.string.paywall_example_title_1,
                    textStringRes = R.string.paywall_example_text_1,
                    nameStringRes = R.string.paywall_example_name_1
            ),
            ExampleData(
                    dayEnd = 184,

                    paramNameRes = R.string.paywall_example_events,
                    paramValueStart = 34,
                    paramValueEnd = 104,
                    incomeStart = 52200,
                    incomeEnd = 156000,

                    titleStringRes = R.string.paywall_example_title_2,
                    textStringRes = R.string.paywall_example_text_2,
                    nameStringRes = R.string.paywall_example_name_2
            ),
            ExampleData(
                    dayEnd = 86,

                    paramNameRes = R.string.paywall_example_average,
                    paramValueStart = 850,
                    paramValueEnd = 1800,
                    incomeStart = 89000,
                    incomeEnd = 190150,

                    titleStringRes = R.string.paywall_example_title_3,
                    textStringRes = R.string.paywall_example_text_3,
                    nameStringRes = R.string.paywall_example_name_3
            ),
            ExampleData(
                    dayEnd = 92,

                    paramNameRes = R.string.paywall_example_clients,
                    paramValueStart = 122,
                    paramValueEnd = 245,
                    incomeStart = 101500,
                    incomeEnd = 145000,

                    titleStringRes = R.string.paywall_example_title_4,
                    textStringRes = R.string.paywall_example_text_4,
                    nameStringRes = R.string.paywall_example_name_4
            )
    )
    val pager = binding.pager
    val indicator = binding.indicator

    fun setupPager(v: View) {
        // The view's context must be an Activity.
        val activity = v.context as Activity
        val adapter = ExamplesPagerAdapter(activity, examples)
        pager.adapter = adapter

        indicator.setContinuous(false)
        indicator.setPageCount(examples.size)
        indicator.setCurrentItem(0)

        // Only page selection is handled, which keeps the indicator on the current page; the
        // scroll callbacks do nothing.
        pager.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                indicator.setCurrentItem(position)
            }

            override fun onPageScrolled(i: Int, v: Float, i1: Int) {

            }


            override fun onPageScrollStateChanged(state: Int) {

            }
        })


        // Measure one example page to fix the pager height
        val templateActivity = binding.contentView.context as Activity
        // ViewPager does not size itself to its pages, so one page is inflated and bound
        // off-screen and its measured height is fixed on the pager; that height therefore follows
        // the text of examples[2] only.
        val templateExample = PaywallExampleBinding.inflate(templateActivity.layoutInflater, pager)
        bindExample(templateExample, examples[2])

        val dm = DisplayMetrics()
        templateActivity.windowManager.defaultDisplay.getMetrics(dm)
        val screenWidth = dm.widthPixels

        // AT_MOST lets the page be narrower than the screen, and an UNSPECIFIED height yields its
        // full natural height.
        templateExample.root.measure(View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        pager.layoutParams.height = templateExample.root.measuredHeight
    }

    /**
     * Used for pager pages and for the measuring template alike, so any layout change made here
     * also changes the pager height.
     */
    fun bindExample(itemBinding: PaywallExampleBinding, example: ExampleData) {
        val activity = itemBinding.root.context as Activity

        itemBinding.dayStartText.text = activity.getString(R.string.paywall_motivation_day, example.dayStart)
        itemBinding.dayEndText.text = activity.getString(R.string.paywall_motivation_day, example.dayEnd)
        // Metric values start as plain integers; the average example reformats them as money
        // further down.
        itemBinding.paramValueStartText.text = example.paramValueStart.toString()
        itemBinding.paramValueEndText.text = example.paramValueEnd.toString()

        itemBinding.paramNameHeader.setText(activity.getString(example.paramNameRes))
        itemBinding.paramNameHeaderSecond.setText(activity.getString(example.paramNameRes))

        itemBinding.incomeStartText.text = PriceFormatter.formatGroupedPrefix(example.incomeStart.toDouble())
        itemBinding.incomeEndText.text = PriceFormatter.formatGroupedPrefix(example.incomeEnd.toDouble())

        itemBinding.titleText.text = activity.getString(example.titleStringRes)
        itemBinding.descriptionText.text = activity.getString(example.textStringRes)

        itemBinding.nameText.text = activity.getString(example.nameStringRes)

        itemBinding.root.activate(EmptyTextViewAction)
        clearHtml(null, itemBinding.dayStartText, itemBinding.dayEndText, itemBinding.paramValueStartText, itemBinding.paramValueEndText, itemBinding.incomeStartText, itemBinding.incomeEndText, itemBinding.titleText)

        // Each known metric sets the same primary and secondary text on both headers; a
        // paramNameRes that matches none of the four keeps only the setText values above.
        if (example.paramNameRes == R.string.paywall_example_not_visiting) {
            itemBinding.paramNameHeader.primaryText = activity.getString(R.string.paywall_example_not_visiting)
            itemBinding.paramNameHeader.secondaryText = activity.getString(R.string.onboarding_fifth_screen_text)

            itemBinding.paramNameHeaderSecond.primaryText = activity.getString(R.string.paywall_example_not_visiting)
            itemBinding.paramNameHeaderSecond.secondaryText = activity.getString(R.string.onboarding_fifth_screen_text)
        }

        if (example.paramNameRes == R.string.paywall_example_events) {
            itemBinding.paramNameHeader.primaryText = activity.getString(R.string.paywall_example_events)
            itemBinding.paramNameHeader.secondaryText = activity.getString(R.string.dash_report_info_events_count)

            itemBinding.paramNameHeaderSecond.primaryText = activity.getString(R.string.paywall_example_events)
            itemBinding.paramNameHeaderSecond.secondaryText = activity.getString(R.string.dash_report_info_events_count)
        }

        if (example.paramNameRes == R.string.paywall_example_average) {
            itemBinding.paramNameHeader.primaryText = activity.getString(R.string.paywall_example_average)
            itemBinding.paramNameHeader.secondaryText = activity.getString(R.string.dash_report_info_events_average)

            itemBinding.paramNameHeaderSecond.primaryText = activity.getString(R.string.paywall_example_average)
            itemBinding.paramNameHeaderSecond.secondaryText = activity.getString(R.string.dash_report_info_events_average)

            // The average is a money amount, so it gets the same grouped price format as income.
            itemBinding.paramValueStartText.text = PriceFormatter.formatGroupedPrefix(example.paramValueStart.toDouble())
            itemBinding.paramValueEndText.text = PriceFormatter.formatGroupedPrefix(example.paramValueEnd.toDouble())
        }

        if (example.paramNameRes == R.string.paywall_example_clients) {
            itemBinding.paramNameHeader.primaryText = activity.getString(R.string.paywall_example_clients)
            itemBinding.paramNameHeader.secondaryText = activity.getString(R.string.dash_report_info_events_clients)

            itemBinding.paramNameHeaderSecond.primaryText = activity.getString(R.string.paywall_example_clients)
            itemBinding.paramNameHeaderSecond.secondaryText = activity.getString(R.string.dash_report_info_events_clients)
        }

        // Relative income growth. A zero start would divide by zero, so it becomes a factor of 1,
        // which is shown as 100.0%.
        val incomeFactor: Float = if (example.incomeStart != 0) {
            ((example.incomeEnd - example.incomeStart).toFloat() / example.incomeStart)
        } else
            1f
        // Truncates to one decimal place: for the first example, (234400 − 38650) / 38650 ≈
        // 5.0647; times 1000 is 5064.7, truncated to 5064, divided by 10 gives 506.4%.
        val incomePercent = (incomeFactor * 1000).toInt() / 10f
        itemBinding.incomePercentText.text = incomePercent.toString() + "%"

        // Passes the position of the first comma in the name, or −1 when there is none.
        applyStyleUntil(null, itemBinding.nameText, itemBinding.nameText.text.toString().indexOf(',', 0, true))
    }

    /**
     * No-op action handed to activate.
     */
    private object EmptyTextViewAction : (TextView) -> Unit {
        override fun invoke(view: TextView) {

        }
    }

    /**
     * Inner so that it can call the outer bindExample. Each page's root view is itself the page
     * object, which is why isViewFromObject compares identity.
     */
    inner class ExamplesPagerAdapter(val activity: Activity, val examples: List<ExampleData>) : PagerAdapter() {

        override fun getCount(): Int {
            return examples.size
        }

        override fun isViewFromObject(view: View, o: Any): Boolean {
            return view === o
        }

        override fun instantiateItem(collection: ViewGroup, position: Int): Any {
            val itemBinding = PaywallExampleBinding.inflate(activity.layoutInflater, collection)
            val example = examples[position]

            bindExample(itemBinding, example)

            (collection as ViewPager).addView(itemBinding.root)

            return itemBinding.root
        }

        /**
         * Removes the root view that instantiateItem returned; collection must be a ViewPager.
         */
        override fun destroyItem(collection: ViewGroup, position: Int, view: Any) {
            (collection as ViewPager).removeView(view as View)
        }
    }

    companion object PriceFormatter {
        /**
         * Formats the value with AppUtils.formatDecimal, then rebuilds the string from its last
         * character backwards, inserting a space before every third character from the right
         * unless that character is the first one. For example, "234400" becomes "234 400". Groups
         * are counted over every character of the formatted string. With currency id 1 the result
         * is "₽ 234 400"; otherwise it is the grouped number, a space and the currency name.
         */
        fun formatGroupedPrefix(priceValue: Double): String {
            val priceString = AppUtils.formatDecimal(BigDecimal(priceValue))
            val priceGroupedBuilder = StringBuffer()
            var i = 1
            for (c in priceString.toCharArray()) {
                priceGroupedBuilder.insert(0, priceString[priceString.length - i])

                if (i % 3 == 0 && i < priceString.length) {
                    priceGroupedBuilder.insert(0, ' ')
                }
                ++i
            }
            return if (GlobalData.getInstance().getSettings().getCurrency().id == 1) {
                "₽ " + priceGroupedBuilder
            } else {
                "" + priceGroupedBuilder.toString() + ' ' + GlobalData.getInstance().getSettings().getCurrency().name
            }
        }

        /**
         * Same grouping as formatGroupedPrefix, but with currency id 1 the ruble sign follows the
         * number, as in "234 400 ₽".
         */
        fun formatGroupedSuffix(priceValue: Double): String {
            val priceString = AppUtils.formatDecimal(BigDecimal(priceValue))
            val priceGroupedBuilder = StringBuffer()
            var i = 1
            for (c in priceString.toCharArray()) {
                priceGroupedBuilder.insert(0, priceString[priceString.length - i])

                if (i % 3 == 0 && i < priceString.length) {
                    priceGroupedBuilder.insert(0, ' ')
                }
                ++i
            }
            return if (GlobalData.getInstance().getSettings().getCurrency().id == 1) {
                priceGroupedBuilder.toString() + " ₽"
            } else {
                "" + priceGroupedBuilder.toString() + ' ' + GlobalData.getInstance().getSettings().getCurrency().name
            }
        }

        /**
         * No grouping: the formatted number followed by the ruble sign for currency id 1, or by
         * the currency name otherwise.
         */
        fun formatPlainSuffix(priceValue: Double): String {
            val priceString = AppUtils.formatDecimal(BigDecimal(priceValue))
            return if (GlobalData.getInstance().getSettings().getCurrency().id == 1) {
                "$priceString ₽"
            } else {
                "" + priceString + ' ' + GlobalData.getInstance().getSettings().getCurrency().name
            }
        }
    }
}
