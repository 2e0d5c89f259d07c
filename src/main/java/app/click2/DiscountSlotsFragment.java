/*
 * Shows up to three discounted free slots as date/time blocks and turns a tap on a block, or a
 * time picked on another screen, into a booking draft for the discount. onCreate2 fills the blocks
 * from the presenter's discount. bind stores the master and wires the all-times button.
 * openEditSession opens the booking screen only once bind has supplied a master; taps and results
 * before that do nothing.
 */
package app.click2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import utils.AppUtils;

import java.util.ArrayList;
import java.util.Date;

import app.ui5.BaseActivity2;
import app.click3.DebouncedClickListener;
import app.click.ClickDispatcher;

import app.dialogs.SalonRepository;
import repository.EventRepository;
import ru.dalvetix.client.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.actions.CatalogDiscount;
import ru.dalvetix.screens.session.EditSessionCustomerActivity;
import app.booking.draft.EditableBookingDraft;

/**
 * Секция, отображающая блок со свободными слотами для записи.
 */
public final class DiscountSlotsFragment extends MasterSection {
    /**
     * Each slot block carries its DiscountSlot as the view tag, set in onCreate2, so one debounced
     * listener serves all three blocks.
     */
    public DebouncedClickListener slotListener = new DebouncedClickListener((v) -> {
            CatalogDiscount.DiscountSlot discountSlot = (CatalogDiscount.DiscountSlot) v.getTag();
            openEditSession(getDetailsPresenter().discount, discountSlot.date, discountSlot.slot);
        }
    );
    public LinearLayout slot1, slot2, slot3;
    public View allTimeButton;
    /**
     * Set by bind; openEditSession does nothing while it is null.
     */
    public Master master;
    public LinearLayout[] slotLayouts;

    public DiscountSlotsFragment(BaseActivity2 activity) {
        super(activity);
        new ArrayList<>();
    }

    // результат экрана выбора времени
    // - получаем дату и время, которое выбрал клиент
    // - открываем запись на выбранное время
    @Override
    public final void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 7099 with RESULT_OK is handled. A missing date falls back to the current
        // time, and a missing time falls back to 0.
        if (resultCode == Activity.RESULT_OK && requestCode == 7099) {
            Date selectedCalendarDate = new Date(data.getLongExtra("date_result", System.currentTimeMillis()));
            float selectedTime = data.getFloatExtra("time", 0f);
            openEditSession(getDetailsPresenter().discount, selectedCalendarDate, selectedTime);
        }
    }

    @Override
    public final void bind(Master master, Contact contact) {
        this.master = master;
        setClickListener(allTimeButton, new ClickDispatcher(this, 10));
    }

    // получаем блоки для 3-х дат, для которых отображаются слоты
    @Override
    public final void onCreate2(Bundle savedInstanceState) {
        super.onCreate2(savedInstanceState);
        slot1 = (LinearLayout) findView(R.id.slot1);
        slot2 = (LinearLayout) findView(R.id.slot2);
        slot3 = (LinearLayout) findView(R.id.slot3);
        allTimeButton = findView(R.id.all_time_button);
        slotLayouts = new LinearLayout[]{slot1, slot2, slot3};
        // INVISIBLE rather than GONE keeps the space of unused blocks, so the layout does not
        // shift when fewer slots exist.
        for (int i = 0; i < slotLayouts.length; ++i) {
            // скрываем все блоки слотов, затем заполним для них дату и время
            slotLayouts[i].setVisibility(View.INVISIBLE);
        }
        // заполняем не больше трех слотов
        for (int i = 0; i < 3; ++i) {
            // With two slots, blocks 0 and 1 are filled and block 2 stays invisible. An empty list
            // leaves all three hidden.
            if (i >= getSlots().size()) break;
            slotLayouts[i].setVisibility(View.VISIBLE);
            ((TextView) slotLayouts[i].getChildAt(0)).setText(AppUtils.formatDate(getSlots().get(i).date));
            ((TextView) slotLayouts[i].getChildAt(1)).setText(AppUtils.formatTime(getSlots().get(i).slot));
            // slotListener reads this tag back on tap.
            slotLayouts[i].setTag(getSlots().get(i));
            slotLayouts[i].setOnClickListener(slotListener);
        }
    }

    public final java.util.ArrayList<CatalogDiscount.DiscountSlot> getSlots() {
        // Each call asks the discount again; nothing is cached in this section.
        return getDetailsPresenter().discount.getDiscountedFreeSlots();
    }

    // открывает запись к мастеру на выбранное время по акции
    public final void openEditSession(CatalogDiscount discount, Date selectedCalendarDate, float selectedTime) {
        if (master != null) {
            Contact contact = null;
            // при наличии сессии берем контакт клиента у этого мастера
            if (SalonRepository.INSTANCE.hasSession()) contact = EventRepository.findContact(master.id);

            EditableBookingDraft draft = new EditableBookingDraft();

            // Without a session or a matching contact, the draft is built from master data alone.
            if (contact != null) draft.setContact(contact);

            draft.fillFromMaster(master);

            // The draft is filled from the master first and then gets the discount with the chosen
            // date and time. slotMode is set to 2 before the draft is handed to the booking
            // screen.
            draft.applyCatalogDiscount(discount, selectedCalendarDate, selectedTime);
            draft.slotMode = 2;
            EditSessionCustomerActivity.start(activity, draft);
        }
    }
}
