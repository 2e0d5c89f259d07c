/*
 * Drives the button bar and the pop-up options layout under a contacts list. It works on the
 * shared ContactsAdapter and on the ContactsFragment that owns selection mode. setupButtons sets
 * texts, visibility and click listeners for the current screen state, and those listeners then act
 * back on this panel through its public fields. updateConfirmEnabled keeps the add button in step
 * with the selection. The options layout is faded in by SelectionPanelClickListener and faded out
 * by hideOptions.
 */
package app.contacts.invite;

import android.animation.Animator;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.Button;

import common.ActionClickListenerWrapper;

import java.util.ArrayList;

import app.click2.ActionClickListener;
import app.clicks.ClickHandler;
import app.contacts3.ContactItem;
import app.contacts3.ContactsAdapter;
import app.customers.ui.ContactsFragment;
import app.ui.ClickRouter;
import handlers.AddManuallyClickListener;
import ru.dalvetix.client.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.customergroups.CustomerGroup;

public final class ContactSelectionPanel
{

    /**
     * Walks the adapter's items in order and returns a new list of the contacts whose items are
     * selected, leaving the adapter list unchanged. The result is empty when nothing is selected.
     */
    public final ArrayList<Contact> getSelectedContacts()
    {
        ArrayList<Contact> list = new ArrayList<Contact>();
        int i = 0;
        while(i < adapter.contacts.size())
        {
            ContactItem item = adapter.contacts.get(i);
            if(item.selected)
                list.add(item.contact);
            i++;
        }
        return list;
    }

    public final void hideOptions()
    {
        // Starts from full opacity so the fade runs the same way even if a show animation was
        // interrupted.
        optionsLayout.setAlpha(1.0F);
        // A ViewPropertyAnimator starts on its own on the next frame, so no start() call is needed
        // here.
        ViewPropertyAnimator viewpropertyanimator = optionsLayout.animate().alpha(0.0F).setDuration(200L);
        android.animation.Animator.AnimatorListener animationlistener = new android.animation.Animator.AnimatorListener() {

            public final void onAnimationCancel(Animator animation)
            {
                // Hidden on cancel as well, so an interrupted fade does not leave a transparent
                // layout that still catches taps.
                optionsLayout.setVisibility(View.GONE);
            }

            public final void onAnimationEnd(Animator animation)
            {
                optionsLayout.setVisibility(View.GONE);
            }

            public final void onAnimationRepeat(Animator animation)
            {
            }

            public final void onAnimationStart(Animator animation)
            {
            }
        };
        // This replaces any listener left on the animator by the show animation, so only these
        // callbacks run for the fade-out.
        viewpropertyanimator.setListener(animationlistener);
    }

    /**
     * Outside selection mode, flag and b1 pick one of four layouts. flag false and b1 false show
     * only the add button. flag false and b1 true show the action and cancel-selection buttons.
     * flag true and b1 true hide both buttons. flag true and b1 false show add and edit-group for
     * customergroup, with taller rows.
     */
    public final void setupButtons(boolean flag, boolean b1, CustomerGroup customergroup) {

        // These defaults hold for selection mode and both flag-false layouts; the flag-true path
        // turns selection off again below.
        adapter.itemSize = 86;
        adapter.selectionEnabled = true;

        // in selection mode all three buttons are shown
        if(selection.isSelectionMode())
        {
            addButton.setVisibility(View.VISIBLE);
            secondButton.setVisibility(View.VISIBLE);
            thirdButton.setVisibility(View.VISIBLE);
            // Confirming needs at least one selected contact; updateConfirmEnabled repeats this
            // check as the selection changes.
            addButton.setEnabled(!getSelectedContacts().isEmpty());

            addButton.setText(R.string.btn_custom);
            // Mode 2 falls to SelectionPanelClickListener's default branch, which returns the
            // selected contacts' ids and closes the screen.
            addButton.setOnClickListener(new SelectionPanelClickListener(this, 2));

            thirdButton.setText(R.string.dash_contacts_export_all);
            // Mode 1 reaches the export listener's default branch, which returns the ids of every
            // contact in the adapter plus the group for the current filter.
            thirdButton.setOnClickListener(new ExportSelectionClickListener(this, 1));

            secondButton.setText(R.string.dash_contacts_cancel_selection);
            secondButton.setOnClickListener(new AddManuallyClickListener(this, 21));
            return;
        }

        thirdButton.setVisibility(View.GONE);
        // Re-enabled here because selection mode may have disabled it earlier.
        addButton.setEnabled(true);

        if(!flag)
        {
            addButton.setVisibility(View.VISIBLE);
            if(!b1)
            {
                secondButton.setVisibility(View.GONE);
                addButton.setText(R.string.dash_contacts_add);
                addButton.setOnClickListener(new ActionClickListenerWrapper(new ClickRouter(this, 6)));
            } else
            {
                secondButton.setVisibility(View.VISIBLE);
                addButton.setText(R.string.dash_contacts_action);
                secondButton.setText(R.string.dash_contacts_cancel_selection);

                // Mode 1 fades in the options layout when something is selected; the paired mode 0
                // below clears the selection and leaves selection mode.
                addButton.setOnClickListener(new ActionClickListenerWrapper(new SelectionPanelClickListener(this, 1)));
                secondButton.setOnClickListener(new ActionClickListenerWrapper(new ExportSelectionClickListener(this, 0)));
            }
            return;
        }

        // Both switches are cleared so the list cannot enter selection mode in this layout.
        adapter.selectionEnabled = false;
        adapter.selectionMode = false;

        if(b1)
        {
            addButton.setVisibility(View.GONE);
            secondButton.setVisibility(View.GONE);
            return;
        } else
        {
            // Rows grow from 86 to 150 only in the group layout.
            adapter.itemSize = 150;
            addButton.setVisibility(View.VISIBLE);
            secondButton.setVisibility(View.VISIBLE);
            secondButton.setText(R.string.dash_contacts_edit_group);
            addButton.setText(R.string.dash_contacts_add);
            addButton.setOnClickListener(new ActionClickListenerWrapper(new ActionClickListener(this, customergroup, 10)));
            secondButton.setOnClickListener(new ActionClickListenerWrapper(new ClickHandler(this, customergroup, 16)));

            return;
        }
    }

    public ContactSelectionPanel(ContactsFragment contactsfragment, View view, ContactsAdapter contactsadapter)
    {
        addButton = (Button)view.findViewById(com.facebook.R.id.add);
        secondButton = (Button)view.findViewById(R.id.second);
        thirdButton = (Button)view.findViewById(R.id.third);
        optionsLayout = (ViewGroup)view.findViewById(R.id.list_options_layout);
        selection = contactsfragment;
        adapter = contactsadapter;
        // A tap on the options layout itself (mode 0) fades it out again.
        optionsLayout.setOnClickListener(new SelectionPanelClickListener(this, 0));
        optionsLayout.findViewById(R.id.invite_selection).setOnClickListener(new InviteClickListener(this, contactsadapter, contactsfragment));
        optionsLayout.findViewById(R.id.group_selection).setOnClickListener(new ActionClickListener(this, contactsfragment, 9));
    }

    // updates add button state
    public final void updateConfirmEnabled()
    {
        // Outside selection mode, the button's enabled state is left as setupButtons set it.
        if(selection.isSelectionMode())
            addButton.setEnabled(!getSelectedContacts().isEmpty());
    }

    public Button addButton;
    public ContactsAdapter adapter;
    public Button secondButton;
    public ContactsFragment selection;
    public Button thirdButton;
    public ViewGroup optionsLayout;
}
