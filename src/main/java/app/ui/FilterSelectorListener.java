/*
 * Connects the horizontal filter selector to the reminder list. A selection takes the filter value
 * at the chosen position, stores it on the child fragment's loader and refreshes that fragment,
 * and getSelected always reports the first selector label.
 */
package app.ui;

import app.notify.NotificationsFragment;

import java.util.List;

import ru.eldenex.screens.profile.view.selectors.HorizontalSelectorView;

public final class FilterSelectorListener implements HorizontalSelectorView.SelectionCallback {
   public final NotificationListFragment fragment;
   public final List<String> selectorValues;

   public FilterSelectorListener(List<String> selectorValues, NotificationListFragment fragment) {
      this.selectorValues = selectorValues;
      this.fragment = fragment;
   }

   @Override
   public final Object getSelected() {
      return this.selectorValues.get(0);
   }

   @Override
   public final void onSelected(Object value, int position) {
      NotificationsFragment reminderFragment = this.fragment.reminderFragment;
      // Selections do nothing once onDetach of the owning fragment has cleared the child
      // reference.
      if(reminderFragment != null) {
         // Selector positions follow the declaration order of the filter values
         NotificationsFragment.NotificationFilter filter = NotificationsFragment.NotificationFilter.values()[position];
         reminderFragment.loader.filter = filter;
         reminderFragment.refresh();
      }
   }
}
