package app.ui5;

import android.app.Activity;
import android.view.View;

import java.text.ParseException;
import java.util.Date;

import app.marketing.dispatch.DispatchDateField;
import ru.dalvetix.model.MarketingTemplates;
import ru.dalvetix.screens.consumption.MonthPicker;

/**
 * Click on a field of a notice's template set; kind picks what opens.
 */
public final class TemplateSetClickHandler implements View.OnClickListener {
    public final DispatchDateField field;
    public final MarketingTemplates.TemplateSet templateSet;
    public final Activity activity;
    public final int kind;

    public TemplateSetClickHandler(DispatchDateField field, MarketingTemplates.TemplateSet templateSet, Activity activity, int kind) {
        this.field = field;
        this.templateSet = templateSet;
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 1: {
                // The month picker opens on the event's start date; its answer comes back as 3726.
                Date date = new Date();
                String starts = templateSet.date_event.recurrence != null ? templateSet.date_event.recurrence.starts : null;
                if (starts != null) {
                    try {
                        date = field.dateFormat.parse(starts);
                    } catch (ParseException e) {
                        // An unreadable date opens the picker on today.
                    }
                }
                MonthPicker.launch(activity, date, 3726);
                return;
            }
            default:
                throw new IllegalStateException("kind " + kind + " opens nothing");
        }
    }
}
