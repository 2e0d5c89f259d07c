/*
 * Shows a slide-up sheet that lists countries with their dialing codes and flags. onViewCreated
 * binds the sheet's content, makes the sheet fill its parent while the content wraps at the
 * bottom, wires the two buttons and installs an adapter over AppConfig.countries. The adapter's
 * items are ISO codes. Each row takes its name from AppConfig.countryNameIds by position and its
 * dialing code from AppConfig.phoneCodes by ISO code. The row whose code equals selectedCountry is
 * marked selected and kept in selectedView. Every row carries its ISO code as a tag and routes
 * taps through a ClickRouter.
 */
package ru.eldenex.screens.contacts.view;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.dialogs2.SlideUpFragment;

import app.kotlin.ViewUtils;


import app.salon.ui.TextStyle;

import ui.ClickDispatcher;
import app.ui.ClickRouter;

import bindings.CurrencySelectionBinding;

import config.AppConfig;

import helpers.BaseAdapter2;

import strings.StringUtils;

import ru.dalvetix.client.R;

public class CountryCodeSelectionFragment extends SlideUpFragment
{
    public static final int DEFAULT_ID = 0;

    public CurrencySelectionBinding binding;
    public String selectedCountry;
    public View selectedView;
    public Callback2 listener;

    @Override
    public final int getLayoutId()
    {
        return R.layout.fragment_country_code_selection;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // The binding is made on child 0 of the sheet container, so the inflated layout must be
        // that container's first child.
        binding = CurrencySelectionBinding.bind(slideUpLayout.getContainer().getChildAt(0));
        getView().setFocusableInTouchMode(false);
        // The sheet fills the parent while its content wraps its height and sits at the bottom.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.BOTTOM);
        slideUpLayout.setLayoutParams(params);
        FrameLayout.LayoutParams listParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        slideUpLayout.getContainer().setLayoutParams(listParams);

        ((Button) binding.firstButton).setOnClickListener(new app.listeners.ClickDispatcher(this, 10));
        ((Button) binding.secondButton).setOnClickListener(new ClickDispatcher(this, 9));

        // countryNameIds must be in the same order as countries, because bindRow indexes both
        // arrays with the same position.
        CountryCodeAdapter codeAdapter = new CountryCodeAdapter(getContext(), AppConfig.countries);
        ((ListView) binding.listView).setAdapter(codeAdapter);
        // A null typeface sets the default font on the title and both buttons.
        binding.titleView.setTypeface((null));
        ((Button) binding.firstButton).setTypeface((null));
        ((Button) binding.secondButton).setTypeface((null));
    }

    /**
     * Declares no methods; it only types the listener field.
     */
    public interface Callback2
    {
    }

    public final class CountryCodeAdapter extends ArrayAdapter<String>
    {
        public static final int DEFAULT_MODE = 0;

        /**
         * Explicit reference to the enclosing fragment.
         */
        public final CountryCodeSelectionFragment fragment = CountryCodeSelectionFragment.this;

        /**
         * Same array as the one passed to the base adapter; bindRow reads ISO codes from it by
         * position.
         */
        public String[] countries;

        public CountryCodeAdapter(Context context, String[] countries)
        {
            // The base adapter writes each item, the raw ISO code, into country_name; bindRow then
            // replaces it with the localized name.
            super(context, R.layout.list_item_country_phone_code_db, R.id.country_name, countries);
            this.countries = countries;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent)
        {
            return bindRow(position, convertView, parent);
        }

        /**
         * The dropdown uses the same row as the list.
         */
        @Override
        public final View getDropDownView(int position, View convertView, ViewGroup parent)
        {
            return bindRow(position, convertView, parent);
        }

        // Fills name, dialing code and flag of a country and marks the selected one
        public final View bindRow(int position, View convertView, ViewGroup parent)
        {
            // The base class inflates or reuses the row, so convertView is never null after this.
            convertView = super.getView(position, convertView, parent);
            ViewUtils.applyTextStyle(convertView, TextStyle.STYLE_5);

            if (countries == null)
                return convertView;

            String iso = countries[position];

            // Rows are recycled, so selectedView ends up as the view most recently bound for the
            // selected country.
            if (iso.equals(selectedCountry))
                selectedView = convertView;

            convertView.findViewById(R.id.is_selected).setSelected(iso.equals(selectedCountry));
            ((TextView) convertView.findViewById(R.id.country_name)).setText(parent.getContext().getString(AppConfig.countryNameIds[position]));
            TextView codeTextView = convertView.findViewById(R.id.country_code);
            // If the map holds 44 for this code the text is "+44"; if there is no entry it is
            // empty.
            codeTextView.setText(AppConfig.phoneCodes.containsKey(iso) ? StringUtils.newBuilder("+").append(String.valueOf(AppConfig.phoneCodes.get(iso))).toString() : "");

            ImageView flag = convertView.findViewById(R.id.flag);
            int resId = BaseAdapter2.flagResource(iso);
            // 0 means no flag resource, and the image is cleared.
            if (resId != 0)
                flag.setImageResource(resId);
            else
                flag.setImageDrawable(null);

            // The tag tells the click router which country was tapped without needing the
            // position.
            convertView.setTag(iso);
            convertView.setOnClickListener(new ClickRouter(this, 10));

            return convertView;
        }
    }
}
