/*
 * Shows a free-trial paywall screen. onCreate inflates the layout, registers the activity with the
 * app singleton, sets typefaces on its texts and wires the close, trial and plan buttons. A tariff
 * data source gets a callback that takes the first tariff with a positive startX to fill the trial
 * text, and that passes the whole list to plan selection. Trial activation goes through the one
 * closeController from two places: the trial button, and onStart when a stored authorization flag
 * is set.
 */
package app.paywall3

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.SalonApp
import databinding.PaywallTrialBinding
import app.payment2.CardAddHelper.AuthorizationFlag
import app.paywall2.PaywallExamplesController
import ru.dalvetix.client.R
import ru.eldenex.screens.paywall.PaywallTariffDataSource
import app.paywall.PageState
import app.paywall.control.TrialActivator
import utils.AppUtils
import app.kotlin.ViewUtils

class CurrencyFragmentHolder : AppCompatActivity() {

    lateinit var binding: PaywallTrialBinding

    /** The currencies last loaded for this screen; a reload clears them until the answer comes. */
    @JvmField
    val loader = currencydata.CurrencyLoader()

    /**
     * The lambda given to TrialActivator finishes this activity when it is invoked; the same
     * instance serves both the trial button and onStart.
     */
    val closeController = TrialActivator(this) {
        this.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The singleton keeps this as its current activity until onDestroy clears it.
        SalonApp.instance.activity = this

        binding = PaywallTrialBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val accessToolsText1 = binding.accessToolsText1
        val accessToolsText2 = binding.accessToolsText2
        val accessToolsText3 = binding.accessToolsText3

        // Колбэк для контейнера всегда возвращает null
        ViewUtils.setClickCallback(binding.container) { text ->
            null
        }

        val textViews = arrayOf<TextView>(
            binding.myProfileText,
            binding.premiumText,
            binding.startGrowingText,
            binding.todayText,
            binding.day5Text,
            binding.day7Text,
            binding.getFreeTrialText,
            binding.tariffAdvsBinding.titleText
        )
        ViewUtils.setTypeface(null, *textViews)

        binding.closeImage.setOnClickListener { finish() }
        binding.getFreeTrialText.setOnClickListener {
            closeController.activateTrial(closeController.pendingFeature)
        }

        // Загрузка тарифов; колбэк обновляет текст пробного периода и кнопку выбора плана
        PaywallTariffDataSource(
            binding.root.context,
            binding.root.context as AppCompatActivity
        ) { tariffs: List<PageState> ->
            // Найти первый подходящий тариф
            val selectedTariff: PageState? = tariffs.find { page -> page.startX > 0L }
            if (selectedTariff != null) {
                // Обновляем текст пробного периода
                val cx = this@CurrencyFragmentHolder
                val priceText: String
                // An index above 1 chooses the three-argument template (for example, index 3
                // passes "3" along with the formatted startY and startX); an index of 1 or lower
                // uses the month template with startY only.
                if (selectedTariff.index > 1) {
                    // «paywall_main_free_template2» с тремя аргументами
                    priceText = cx.getString(
                        R.string.paywall_main_free_template2,
                        PaywallExamplesController
                            .formatGroupedSuffix(selectedTariff.startY.toDouble()),
                        selectedTariff.index.toString(),
                        PaywallExamplesController
                            .formatPlainSuffix(selectedTariff.startX.toDouble())
                    )
                } else {
                    // «paywall_main_free_template_month» с одним аргументом
                    priceText = cx.getString(
                        R.string.paywall_main_free_template_month,
                        PaywallExamplesController
                            .formatGroupedSuffix(selectedTariff.startY.toDouble())
                    )
                }
                // Склеиваем в общую строку
                val fullText = cx.getString(
                    R.string.paywall_main_free_template1,
                    priceText
                )
                binding.freeTrialText.text = fullText
                ViewUtils.applyStyle(null, binding.freeTrialText, 16)
            }
            // Кнопка выбора плана получает весь список тарифов
            binding.planSelection.setOnClickListener {
                AppUtils.showPlanSelect(this, tariffs)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the reference only if it still points here, so an activity that registered itself
        // afterwards keeps its entry.
        if (SalonApp.instance.activity === this) SalonApp.instance.activity = null
    }

    override fun onStart() {
        super.onStart()

        // Checked on every start, so a flag set while another screen was in front activates the
        // trial when this one returns; a null result or a false authorization does nothing.
        val flag: AuthorizationFlag? = o4.c.b()
            .l(AuthorizationFlag::class.java)
        if (flag != null && flag.authorization) {
            // Авторизация уже прошла — активируем trial
            closeController.activateTrial(closeController.pendingFeature)
        }
    }

    public companion object
}
