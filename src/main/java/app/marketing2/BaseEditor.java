/*
 * Holds the state shared by the marketing notice editors: the activity, the template set and the
 * index of the notice being edited. bind only stores these three, and the view is left to
 * subclasses.
 */
package app.marketing2;

import android.app.Activity;
import android.view.View;

import ru.dalvetix.model.MarketingTemplates;

public class BaseEditor {

    public Activity activity;

    public MarketingTemplates.TemplateSet templateSet;

    public int noticeIndex;

    public void bind(Activity activity, View view, MarketingTemplates.TemplateSet templateSet, int noticeIndex) {

        this.templateSet = templateSet;
        this.activity = activity;
        this.noticeIndex = noticeIndex;
    }
}
