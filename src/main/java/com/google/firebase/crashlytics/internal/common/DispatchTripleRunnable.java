/*
 * Runs one of three deferred actions chosen by an integer type with three captured Object
 * arguments. The actions refresh a web page's options menu and history, remove selected photos
 * from a portfolio gallery, or rebuild the service-category rows of a specialization screen. Type
 * 0 does nothing, and any type other than 0, 1 or 2 runs the specialization rebuild. The generic
 * constructor takes arg3 before arg2, so callers must pass values in that order for each case's
 * casts to hold.
 */
package com.google.firebase.crashlytics.internal.common;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.listeners.ClickDispatcher;

import app.menu.InterestingFragment;

import common.ActionClickListenerWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import app.kotlin.ViewUtils;

import app.changes.EntityChangeStore;

import app.portfolio.PortfolioGalleryActivity;

import app.service.edit.MasterKindOrderComparator;
import specialization.SpecializationScreen;

import app.salon.ui.ViewStyle;

import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.MasterKind;
import ru.dalvetix.model.Photo;
import ru.dalvetix.screens.ServiceSpecializationGroupActivity;

public final class DispatchTripleRunnable implements Runnable {
    public final int type;
    public final Object arg1;
    public final Object arg2;
    public final Object arg3;

    public DispatchTripleRunnable(Object arg1, Object arg3, Object arg2, int type) {
        this.type = type;
        this.arg1 = arg1;
        this.arg3 = arg3;
        this.arg2 = arg2;
    }

    /**
     * Fixes type 1 and stores the web holder, activity and URL in arg1, arg2 and arg3, the order
     * in which case 1 reads them.
     */
    public DispatchTripleRunnable(InterestingFragment.WebPageHolder webClient, Activity activity, String url) {
        this.type = 1;
        this.arg1 = webClient;
        this.arg2 = activity;
        this.arg3 = url;
    }

    @Override
    public final void run() {
        // type selects which deferred action runs with the captured arguments
        switch (this.type) {
            case 0:
                // Crashlytics' own internal write: dropped.
                return;
            case 1:
                InterestingFragment.WebPageHolder webClient = (InterestingFragment.WebPageHolder) this.arg1;
                Activity activity = (Activity) this.arg2;
                String url = (String) this.arg3;
                Objects.requireNonNull(webClient);
                // The options menu is rebuilt only for an activity that exists and is not
                // finishing.
                if (activity != null && !activity.isFinishing()) {
                    activity.invalidateOptionsMenu();
                }
                // The web view's history is cleared only when the captured URL equals the static
                // currentUrl. A null url fails the String.equals check, so nothing is cleared.
                if (InterestingFragment.currentUrl.equals(url)) {
                    webClient.webView.clearHistory();
                    return;
                }
                return;
            case 2:
                PortfolioGalleryActivity.PhotoAdapter photoAdapter = (PortfolioGalleryActivity.PhotoAdapter) this.arg1;
                ArrayList photos = (ArrayList) this.arg3;
                ArrayList positions = (ArrayList) this.arg2;
                Objects.requireNonNull(photoAdapter);
                // Photos and positions are read pairwise by index. Positions must hold at least as
                // many entries as photos, each being the adapter position reported for the photo
                // at the same index.
                for (int i = 0; i < photos.size(); i++) {
                    Photo photo = (Photo) photos.get(i);
                    photoAdapter.getActivity().photos.remove(photo);
                    photoAdapter.getActivity().adapter.notifyItemRemoved(((Integer) positions.get(i)).intValue());
                }
                // Only after every removal has been notified does selection mode end and the
                // activity result get set to -1.
                photoAdapter.getActivity().adapter.setSelectionMode(false);
                photoAdapter.getActivity().setResult(-1);
                return;
            default:
                SpecializationScreen specializationScreen = (SpecializationScreen) this.arg1;
                List list = (List) this.arg3;
                HashSet hashSet = (HashSet) this.arg2;
                int screenMode = SpecializationScreen.SCREEN_MODE;
                Objects.requireNonNull(specializationScreen);
                // The group tree is rebuilt from the list and the set before any row is drawn.
                specializationScreen.groups = ServiceSpecializationGroupActivity.GroupNode.buildTree(list, hashSet);
                Master currentMaster = GlobalData.getInstance().getCurrentMaster();
                // Passes the current master and its id to EntityChangeStore.resolveChange, and
                // services are counted on the master it returns.
                Master master = EntityChangeStore.resolveChange(currentMaster.id, currentMaster);
                List<MasterKind> kinds = MasterKind.loadAll();
                LayoutInflater inflater = LayoutInflater.from(specializationScreen);
                // Old rows are cleared first, so each run leaves exactly one row per loaded
                // MasterKind.
                specializationScreen.container.removeAllViews();
                // Counts are filled before the kinds are sorted, and the comparator is built from
                // the screen.
                specializationScreen.countServices(master, kinds);
                Collections.sort(kinds, new MasterKindOrderComparator(specializationScreen));
                // One click listener is shared by all rows. Each row carries its services group id
                // as its view tag.
                ActionClickListenerWrapper actionClickListenerWrapper = new ActionClickListenerWrapper(new ClickDispatcher(specializationScreen, 25));
                for (MasterKind masterKind : kinds) {
                    View itemView = inflater.inflate(R.layout.item_spec_service, specializationScreen.container, false);
                    TextView nameView = (TextView) itemView.findViewById(R.id.name);
                    TextView countView = (TextView) itemView.findViewById(R.id.service_count);
                    ImageView imageView = (ImageView) itemView.findViewById(com.facebook.R.id.icon);
                    nameView.setText(masterKind.name);
                    Integer num = (Integer) specializationScreen.serviceCounts.get(masterKind);
                    // A kind with no entry in serviceCounts is shown as 0. The text comes from the
                    // service_count plural for that number and is lowercased with Locale.ROOT.
                    if (num == null) {
                        num = 0;
                    }
                    countView.setText(specializationScreen.getResources().getQuantityString(R.plurals.service_count, num.intValue(), num).toLowerCase(Locale.ROOT));
                    // Zero-count rows get a different name colour and the inactive icon. Rows with
                    // services keep the default colour and get the active icon.
                    boolean empty = num.intValue() == 0;
                    if (empty) {
                        nameView.setTextColor(-4932401);
                    }
                    imageView.setImageResource(empty ? R.drawable.ic_dash_profile_services_inactive : R.drawable.ic_dash_profile_services);
                    itemView.setTag(Integer.valueOf(masterKind.services_group_id));
                    itemView.setOnClickListener(actionClickListenerWrapper);
                    specializationScreen.container.addView(itemView);
                }
                // The style is applied to the container only after all rows have been added.
                ViewUtils.applyStyle(specializationScreen.container, ViewStyle.STYLE_12);
                return;
        }
    }
}
