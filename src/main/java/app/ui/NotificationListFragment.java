/*
 * Builds the notification screen from a header body that holds a horizontal filter selector and a
 * container, then places a NotificationsFragment child inside that container. onCreateView fills
 * the selector with four filter labels and attaches a FilterSelectorListener, which writes the
 * chosen filter into the child's loader and refreshes it. The child reference is shared with that
 * listener and cleared on detach. getBinding fails until inflateBodyLayout has stored the binding.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import java.util.List;

import app.binding.NotificationListBinding;
import app.booking.DispatchingCallback;
import app.kotlin.ViewUtils;
import app.notify.NotificationsFragment;
import androidx.viewbinding.ViewBindings;
import java.util.Arrays;

import ru.dalvetix.client.R;
import ru.eldenex.screens.profile.view.selectors.HorizontalSelectorView;

public final class NotificationListFragment extends HeaderFragment {
   public static final int defaultFilter;
   public NotificationListBinding binding;
   public NotificationsFragment reminderFragment;

   public NotificationListFragment() {
   }

   /**
    * Raises the uninitialized-property error through ViewUtils while binding is still null. The
    * throw after that call makes sure the method never returns null.
    */
   public final NotificationListBinding getBinding() {
      NotificationListBinding binding = this.binding;
      if(binding == null) {
         ViewUtils.throwUninitialized("binding");
         throw null;
      }

      return binding;
   }

   @Override
   public final int getLayoutResId() {
      return R.layout.activity_db_notification_list;
   }

   @Override
   public final void inflateBodyLayout() {
      // Inflates with no parent, then checks both required children before building the binding.
      // The fragment container is only checked and is not kept in the binding.
      View view = LayoutInflater.from(this.getActivity()).inflate(R.layout.activity_db_notification_list, (ViewGroup)null, false);
      // Id reported when a required child view is absent from the layout
      int missingId = R.id.filter_type;
      HorizontalSelectorView filterType = (HorizontalSelectorView)ViewBindings.findChildViewById(view, R.id.filter_type);
      if(filterType != null) {
         // Once the selector is found, a failure points at the fragment container instead.
         missingId = R.id.fragment_container;
         FrameLayout fragmentContainer = (FrameLayout)ViewBindings.findChildViewById(view, R.id.fragment_container);
         if(fragmentContainer != null) {
            this.binding = new NotificationListBinding((LinearLayout)view, filterType);
            ViewGroup container = this.contentContainer;
            // The body is attached only when the header's content container exists, but the
            // binding is stored either way.
            if(container != null) {
               container.addView(this.getBinding().rootView);
            }

            return;
         }
      }

      // Reached only when one of the two children is missing, and missingId names the first one
      // absent.
      String resourceName = view.getResources().getResourceName(missingId);
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
   }

   @Override
   public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
      View view = super.onCreateView(inflater, container, bundle);
      this.setTitle2(this.getString(R.string.dash_notifications_title));
      // The label order must match NotificationFilter's declaration order, because the listener
      // maps a position straight into values()[position].
      List<String> selectorValues = Arrays.asList(new String[]{this.getString(R.string.dash_notif_filter_all), this.getString(R.string.dash_notif_filter_reminders), this.getString(R.string.dash_notif_filter_new), this.getString(R.string.dash_notif_filter_cancelled)});
      this.getBinding().filterType.withItems(selectorValues);
      this.getBinding().filterType.setDecorator(new DispatchingCallback(this, 25));
      // A new NotificationsFragment is added only when getFragments() is empty; otherwise its first element
      // is reused and must be a NotificationsFragment.
      if(this.getChildFragmentManager().getFragments().isEmpty()) {
         this.reminderFragment = new NotificationsFragment();
         FragmentManager fragmentManager = this.getChildFragmentManager();
         FragmentTransaction transaction = fragmentManager.beginTransaction();
         NotificationsFragment fragment = this.reminderFragment;
         // Added only after requireNonNull, so the transaction never receives a null fragment.
         ViewUtils.requireNonNull(fragment);
         transaction.add(R.id.fragment_container, fragment);
         transaction.commit();
      } else {
         this.reminderFragment = (NotificationsFragment)this.getChildFragmentManager().getFragments().get(0);
      }

      // The listener is attached after reminderFragment is assigned on both paths, so a selection
      // reaches the current child.
      this.getBinding().filterType.withListener(new FilterSelectorListener(selectorValues, this));
      return view;
   }

   @Override
   public final void onDetach() {
      super.onDetach();
      // Cleared so that later selector callbacks skip filtering instead of touching a detached
      // child.
      this.reminderFragment = null;
   }

   static {
      defaultFilter = 0;
   }
}
