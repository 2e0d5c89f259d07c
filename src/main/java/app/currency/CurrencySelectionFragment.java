/*
 * Shows a slide-up list of currencies for the master to pick from. onViewCreated binds the layout
 * inside the slide-up container and reads the list passed as ARG_CURRENCIES. It starts the
 * selection at the master's current currency. CurrencyAdapter draws each row, marks the row equal
 * to selectedCurrency and records that row in selectedView. Cancel, background, save and row taps
 * go to handlers built with this fragment or its adapter. CurrencySaveCallback later copies
 * selectedCurrency into the master.
 */
package app.currency;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.clients.ClickHandler;
import app.dialogs2.SlideUpFragment;
import ui.ClickDispatcher;
import utils.AppUtils;
import app.salon.ui.ViewStyle;
import app.ui5.SwitchClickListener;

import databinding.CurrencySelectionBinding;

import java.util.ArrayList;

import app.kotlin.ViewUtils;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Currency;
import ru.dalvetix.model.GlobalData;

public class CurrencySelectionFragment extends SlideUpFragment {
    public static final int DEFAULT_VALUE = 0;
    /**
     * Bound in onViewCreated from the first child of the slide-up container.
     */
    public CurrencySelectionBinding binding;
    public CurrencyAdapter adapter;
    /**
     * Starts as the master's currency. Rows compare against it with equals.
     */
    public Currency selectedCurrency;
    /**
     * Set in bindView to the last drawn row whose currency equals selectedCurrency.
     */
    public View selectedView;

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_country_code_selection;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated, because the container and its first child come from the
        // slide-up base.
        this.binding = CurrencySelectionBinding.bind(this.slideUpLayout.getContainer().getChildAt(0));
        getView().setFocusableInTouchMode(false);
        this.binding.title.setText(R.string.profile_select_currency_single);
        // The caller must supply this list under ARG_CURRENCIES; the size call below depends on
        // it.
        ArrayList<Currency> parcelableArrayList = getArguments().getParcelableArrayList("ARG_CURRENCIES");
        // The outer layout fills the screen, and the container sits at its bottom, sized to its
        // content.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.BOTTOM);
        this.slideUpLayout.setLayoutParams(layoutParams);
        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        this.slideUpLayout.getContainer().setLayoutParams(layoutParams2);
        this.binding.cancelButton.setOnClickListener(new ClickDispatcher(this, 17));
        this.slideUpLayout.setBackgroundClickListener(new ClickHandler(this, 6));
        this.slideUpLayout.getContainer().setOnClickListener(SwitchClickListener.actionFour);
        this.binding.saveButton.setOnClickListener(new app.listeners.ClickDispatcher(this, 24));
        // Copied into an array for the ArrayAdapter constructor, which wraps it as the fixed list
        // of rows in the same order.
        Currency[] currencyArr = new Currency[parcelableArrayList.size()];
        for (int i = 0; i < currencyArr.length; i++) {
            currencyArr[i] = parcelableArrayList.get(i);
        }
        this.adapter = new CurrencyAdapter(getContext(), currencyArr);
        // Read before setAdapter, so the first rows drawn already compare against the current
        // currency.
        this.selectedCurrency = GlobalData.getInstance().getMaster().getCurrency();
        this.binding.list.setAdapter(this.adapter);
        this.binding.title.setTypeface(null);
        this.binding.cancelButton.setTypeface(null);
        this.binding.saveButton.setTypeface(null);
    }

    public final class CurrencyAdapter extends ArrayAdapter<Currency> {
        public static final int DEFAULT_VALUE = 0;
        /**
         * Pixel value from dpToPx(16), computed once in the constructor and used for all four flag
         * margins.
         */
        public int margin;
        /** The screen whose rows this adapter binds. */
        public final CurrencySelectionFragment fragment = CurrencySelectionFragment.this;

        public CurrencyAdapter(Context context, Currency[] currencyArr) {
            super(context, R.layout.list_item_country_phone_code_db, R.id.country_name, currencyArr);
            this.margin = AppUtils.dpToPx(16.0f, CurrencySelectionFragment.this.getActivity());
        }

        /**
         * Lets ArrayAdapter inflate or reuse the row and fill country_name. It then sets the name,
         * hides the code, sets the flag and stores the item as the tag.
         */
        public final View bindView(int i, View convertView, ViewGroup parent) {
            View inflate = super.getView(i, convertView, parent);
            Currency item = getItem(i);
            ViewUtils.forEachTextView(inflate, ViewStyle.STYLE_7);
            // Set on every bind because a reused row keeps its old selected state.
            inflate.findViewById(R.id.is_selected).setSelected(getItem(i).equals(CurrencySelectionFragment.this.selectedCurrency));
            if (getItem(i).equals(CurrencySelectionFragment.this.selectedCurrency)) {
                CurrencySelectionFragment.this.selectedView = inflate;
            }
            ((TextView) inflate.findViewById(R.id.country_name)).setText(item.name);
            ((TextView) inflate.findViewById(R.id.country_code)).setVisibility(View.GONE);
            ImageView imageView = (ImageView) inflate.findViewById(R.id.flag);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
            int margin = this.margin;
            layoutParams.setMargins(margin, margin, margin, margin);
            // A resource of 0 means no flag for this id. The image is then cleared.
            int flagResource = Currency.getFlagResource(item.id);
            if (flagResource != 0) {
                imageView.setImageResource(flagResource);
            } else {
                imageView.setImageDrawable(null);
            }
            // Set on every bind, so a reused row carries its current currency and not a stale one.
            inflate.setTag(item);
            inflate.setOnClickListener(new ClickHandler(this, 7));
            return inflate;
        }

        /**
         * Dropdown rows are drawn exactly like list rows.
         */
        @Override
        public final View getDropDownView(int i, View convertView, ViewGroup parent) {
            return bindView(i, convertView, parent);
        }

        @Override
        public final View getView(int i, View convertView, ViewGroup parent) {
            return bindView(i, convertView, parent);
        }
    }
}
