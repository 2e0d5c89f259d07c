package app.salon.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import helpers.BaseAdapter2;
import config.AppConfig;
import strings.StringUtils;

import ru.dalvetix.client.R;

/**
 * Country phone code rows. The closed view and the dropdown share one builder.
 */
public final class CountryCodeAdapter extends ArrayAdapter<String> {

    /**
     * Список кодов стран.
     */
    public String[] countryCodes;

    /**
     * Конструктор адаптера.
     *
     * @param context Контекст создающий адаптер
     * @param codes   доступных кодов стран
     */
    public CountryCodeAdapter(final Context context, final String[] codes) {
        super(context, R.layout.list_item_country_phone_code, R.id.country_name, codes);
        countryCodes = codes;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return this.buildView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return this.buildView(position, convertView, parent);
    }

    /**
     * Заполнить поля коды стран и номеров.
     *
     * @param position    Позиция объекта.
     * @param convertView Заполняемый объект.
     * @param parent      Вьюгруппа хранящая заполняемый объект.
     * @return Возвращает заполненый объект.
     */
    public View buildView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        if (this.countryCodes == null) {
            return view;
        }
        // countryCodes and AppConfig.countryNameIds are read at the same position, so they must
        // share order and length.
        String iso = this.countryCodes[position];
        String countryName = parent.getContext().getString(AppConfig.countryNameIds[position]);

        TextView textName = (TextView) view.findViewById(R.id.country_name);
        textName.setText(countryName);

        TextView textCode = (TextView) view.findViewById(R.id.country_code);
        String countryCode = "";
        // The code is "+" followed by the phoneCodes value, so a value of 7 shows "+7". An ISO
        // code with no entry shows empty text.
        if (AppConfig.phoneCodes.containsKey(iso)) {
            countryCode = StringUtils.builderOf("+").append(String.valueOf(AppConfig.phoneCodes.get(iso))).toString();
        }
        textCode.setText(countryCode);
        ImageView flagView = (ImageView) view.findViewById(R.id.flag);

        final int imageId = BaseAdapter2.flagResource(iso);
        // An id of 0 means no flag exists, and the image view is cleared.
        if (imageId != 0) {
            flagView.setImageResource(imageId);
        } else {
            flagView.setImageDrawable(null);
        }
        // The tag holds the displayed code text, so an empty tag means no phone code.
        view.setTag(countryCode);
        return view;
    }

}
