/*
 * Base for the sections of the master details screen: every bind hook does nothing by default, so
 * a subclass overrides only the calls it needs, and getServiceSelection gives each section the
 * activity's shared booking draft.
 */
package app.booking;

import java.util.ArrayList;

import ru.dalvetix.model.Contact;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.Service;
import ru.dalvetix.screens.marketplace.masterdetails.CustomerMasterDetailsActivity;

import app.ui5.BaseActivity2;
import app.ui5.ScreenDelegate;
import booking.BookingDraft;

public class MasterDetailsSection extends ScreenDelegate {

	public MasterDetailsSection(BaseActivity2 ctx) {
		super(ctx);
	}

	/**
	 * Casts the host to CustomerMasterDetailsActivity, so a section attached to any other activity
	 * throws ClassCastException here.
	 */
	public final BookingDraft getServiceSelection() {
		return ((CustomerMasterDetailsActivity) activity).getScreenModel();
	}

	public void bindContact(Master master, Contact contact) {
	}

	public void bindMaster(Master master, Contact contact) {
	}

	public void bindServices(ArrayList<Service> services) {
	}
}
