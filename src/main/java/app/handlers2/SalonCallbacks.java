/*
 * Bundles many small salon callbacks into one class: each shared instance carries a kind number,
 * and whichever interface method the caller invokes (test, transform or call) switches on that
 * number to pick its behaviour, with any unlisted kind falling to that method's default branch.
 * The same instance therefore behaves differently depending on the interface it is used through,
 * while run, getId, get and choosePriceLower ignore kind altogether. Several transform branches
 * write contacts or events to EventRepository or save them before returning, and run rewrites the
 * shared AppConstants.baseUrl and may reset ApiProvider.api.
 */
package app.handlers2;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;

import app.api.ApiProvider;
import app.api.callbacks.ContactFilter;
import app.api.callbacks.CustomerApi;
import app.changes.EntityChangeStore;
import app.config.AppConstants;
import java.util.function.Predicate;
import app.salon.ui.ContactAdapter;
import app.ui5.ScreenDelegate;

import accumulators.Accumulator;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import utils.AppUtils;

import flags.FlagList.Flagged;

import functions.Action;
import functions.Supplier;
import functions.Transformer2;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import logging.AppLogger;

import repository.EventRepository;

import ru.dalvetix.model.Contact;
import ru.dalvetix.model.Discount;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.MarketingTemplate;
import ru.dalvetix.model.ProfGroup;
import ru.dalvetix.model.Service;
import ru.dalvetix.model.chat.ChatMessage;
import ru.dalvetix.model.marketplace.Review;
import ru.dalvetix.model.bravaza.BravaZa;
import ru.dalvetix.model.stock.StocksReports;
import ru.dalvetix.screens.ServiceSpecializationGroupActivity;

public final class SalonCallbacks implements Transformer2,
        Predicate,
        Action,
        EntityChangeStore.IdGetter,
        AppUtils.Task,
        Supplier {

    /**
     * Each constant is a shared instance whose kind fixes which branch its interface methods take;
     * these numbers must match the case labels below, so renumbering one means changing both
     * places.
     */
    public static final SalonCallbacks transitionStartNotifier = new SalonCallbacks(0);
    public static final SalonCallbacks transitionResumeNotifier = new SalonCallbacks(1);
    public static final SalonCallbacks accumulatorSupplier = new SalonCallbacks(2);
    public static final SalonCallbacks lengthCounter = new SalonCallbacks(3);
    public static final SalonCallbacks versionExtractor = new SalonCallbacks(4);
    public static final SalonCallbacks messageEventEncoder = new SalonCallbacks(5);
    public static final SalonCallbacks endpointResolver = new SalonCallbacks(6);
    public static final SalonCallbacks serviceIdMapper = new SalonCallbacks(7);
    public static final SalonCallbacks nonNullContactFilter = new SalonCallbacks(8);
    public static final SalonCallbacks stocksReportMapper = new SalonCallbacks(9);
    public static final SalonCallbacks smsMasterIdSetter = new SalonCallbacks(10);
    public static final SalonCallbacks contactIdGetter = new SalonCallbacks(11);
    public static final SalonCallbacks birthdayTemplateFilter = new SalonCallbacks(12);
    public static final SalonCallbacks newYearTemplateFilter = new SalonCallbacks(13);
    /**
     * choosePriceLower does not read kind, so this instance behaves the same as any other when
     * that method is called.
     */
    public static final SalonCallbacks lowerPriceChooser = new SalonCallbacks(15);
    public static final SalonCallbacks eventContactMapper = new SalonCallbacks(16);
    public static final SalonCallbacks totalPriceMapper = new SalonCallbacks(17);
    public static final SalonCallbacks contactListMapper = new SalonCallbacks(18);
    public static final SalonCallbacks contactsNotInListFilter = new SalonCallbacks(19);
    public static final SalonCallbacks screenPauseAction = new SalonCallbacks(20);
    public static final SalonCallbacks screenNullCheck = new SalonCallbacks(21);
    public static final SalonCallbacks eventBusUnregisterAction = new SalonCallbacks(22);
    public static final SalonCallbacks reviewMasterFilter = new SalonCallbacks(23);
    /** The review the current master wrote. */
    public static final SalonCallbacks sessionFilter = reviewMasterFilter;
    /** A contact from the server, with the changes this device has not sent yet applied. */
    public static final Transformer2 contactMapper = new Transformer2() {
        @Override
        public Object transform(Object value) {
            Contact contact = (Contact) value;
            // Looks up any pending local change by the contact's id and hands over the server
            // copy, so the result is whatever EntityChangeStore.resolveChange returns for that
            // pair.
            return EntityChangeStore.resolveChange(contact.id, contact);
        }
    };
    public static final SalonCallbacks enabledFilter = new SalonCallbacks(24);
    public static final SalonCallbacks chatMessageIdMapper = new SalonCallbacks(25);
    public static final SalonCallbacks authoredByMeFilter = new SalonCallbacks(26);
    public static final SalonCallbacks groupUncheckAction = new SalonCallbacks(27);
    public static final SalonCallbacks profGroupRootFilter = new SalonCallbacks(28);
    public static final SalonCallbacks contactPhoneFilter = new SalonCallbacks(29);
    // Selects which callback behaviour this instance provides.
    public final int kind;

    public SalonCallbacks(int kind) {
        this.kind = kind;
    }

    @Override
    public final boolean test(Object o) {
        // Each branch casts o without checking, so pairing a kind with the wrong element type
        // fails with ClassCastException.
        switch (kind){
            case 8:
                Contact contact = (Contact) o;
                int mode = ContactAdapter.defaultMode;
                // Kind 8 only rejects null; the other branches dereference o and throw
                // NullPointerException on null input.
                return contact != null;
            case 12:
                // Exact, case-sensitive match on the template type; a null type throws
                // NullPointerException.
                return ((MarketingTemplate) o).type.equals("birthday");
            case 13:
                return ((MarketingTemplate) o).type.equals("new_year");
            case 14:
                MarketingTemplate.Notice notice = (MarketingTemplate.Notice) o;
                // isValid is checked first, so active is read only for notices that pass it.
                return notice.isValid() && notice.active;
            case 23:
                // Compares against the master currently held in GlobalData, so results change if
                // that master changes between calls.
                return ((Review) o).master_id == GlobalData.getInstance().getMaster().id;
            case 24:
                Flagged chat = (Flagged) o;
                return chat.enabled;
            case 26:
                return ((ChatMessage) o).isAuthoredByMe();
            case 28:
                ProfGroup profGroup = (ProfGroup) o;
                // A parent_id of zero marks a top-level group here.
                return profGroup.parent_id == 0;
            default:
                Contact c = (Contact) o;
                // Default, reached by kind 29 and any unlisted kind: a phone passes only when it
                // has no '*' or '#', AppUtils.isPhoneNumber accepts it and it is at least six
                // characters long, so "12345" fails on length alone; a null phone throws
                // NullPointerException.
                return !c.phone.contains("*")
                        && !c.phone.contains("#")
                        && AppUtils.isPhoneNumber(c.phone)
                        && c.phone.length() > 5;
        }
    }

    @Override
    public final Object transform(Object source) {
        switch (kind) {
            case 7:
                return ((Service) source).id;
            case 9:
                StocksReports stocksReports = (StocksReports) source;
                CustomerApi customerApi = CustomerApi.instance;
                // Kind 9 emits the report unchanged as a single-item Observable.
                return rx.Observable.just(stocksReports);
            case 16:
                Event event1 = (Event) source;
                // The event is stored only when it has a contact but is emitted either way, so
                // downstream also sees events that were not persisted.
                if (event1.contact != null) {
                    EventRepository.store(event1);
                }
                return rx.Observable.just(event1);
            case 17:
                JsonElement token = (JsonElement) source;
                JsonObject jobj = token.getAsJsonObject();
                JsonElement generated = jobj.get("total_price");
                // Expects a JSON object with a numeric total_price; a missing key leaves generated
                // null and getAsBigDecimal throws NullPointerException, and a non-object source
                // makes getAsJsonObject throw IllegalStateException.
                BigDecimal total_price = generated.getAsBigDecimal();
                return rx.Observable.just(total_price);
            case 18:
                Contact m = (Contact) source;
                // The flag is set before storing so the stored copy carries it.
                m.isFromContactList = true;
                EventRepository.store(m);
                return rx.Observable.just(m);
            case 19:
                List<Contact> newContacts = (List) source;
                // Stored contacts are loaded before any incoming contact is saved below, so the
                // filter compares against the state as it was before this call.
                List<Contact> oldContacts = EventRepository.loadContacts(GlobalData.getInstance().getCurrentProfile());
                List<Contact> filteredContacts = new ArrayList<>();
                for (Contact oldContact : newContacts) {
                    // A contact is kept only when AppUtils.find returns null, meaning no stored
                    // contact matches a ContactFilter built from it with kind 2; with two incoming
                    // contacts of which one already has a stored match, the result holds just the
                    // other.
                    if (AppUtils.find(oldContacts, new ContactFilter(oldContact, 2)) == null) {
                        filteredContacts.add(oldContact);
                    }
                }
                // Every incoming contact is flagged and saved, including those that already
                // matched, while only the unmatched ones are returned.
                for (Contact contact1 : newContacts) {
                    contact1.isFromContactList = true;
                    contact1.save();
                }
                return filteredContacts;
            default:
                // Default, reached by kind 25 and any unlisted kind: maps a chat message to its
                // id.
                return ((ChatMessage) source).id;
        }
    }

    @Override
    public final int getId(Object item) {
        // Ignores kind, so every instance used as an IdGetter yields the contact id.
        return ((Contact) item).id;
    }

    @Override
    public final void call(Object o) {
        switch (kind) {
            case 10:
                BravaZa bravaZa = (BravaZa) o;
                // Kind 10 stamps the item with the current master's id, changing it in place.
                bravaZa.masterId = GlobalData.getInstance().getMaster().id;
                return;
            case 20:
                ((ScreenDelegate) o).onPause2();
                return;
            case 21:
                // Kind 21 does nothing but throw NullPointerException when the delegate is null.
                Objects.requireNonNull((ScreenDelegate) o);
                return;
            case 22:
                ((ScreenDelegate) o).unregisterEventBus();
                return;
            // Default, reached by kind 27 and any unlisted kind: clears a group node's checked
            // flag.
            default:
                ((ServiceSpecializationGroupActivity.GroupNode) o).checked = false;
                return;
        }
    }

    // Pings each endpoint in turn and switches the API client to the first reachable one.
    @Override
    public final void run() {
        AppLogger.instance.d("EndpointResolver", "starting resolve");
        final String defaultEndpoint = "https://api.salon-backend.example";
        final List<String> urls = new ArrayList<>();
        urls.add(defaultEndpoint);
        urls.add("https://api-2.salon-backend.example");
        urls.add("https://api-3.salon-backend.example");
        // Endpoints are tried in list order and the loop stops at the first whose ping response
        // reads without an IOException; if every one fails, AppConstants.baseUrl is left as it
        // was.
        for (String endpoint : urls) {
            final URL pingPath;
            try {
                pingPath = new URL(endpoint + "/ping/");
            } catch (MalformedURLException e) {
                e.printStackTrace();
                continue;
            }
            HttpURLConnection urlConnection;
            try {
                urlConnection = (HttpURLConnection) pingPath.openConnection();
            } catch (IOException e) {
                e.printStackTrace();
                continue;
            }
            // Only the connect phase is bounded, at ten seconds.
            urlConnection.setConnectTimeout(10000);
            try {
                // getInputStream throws IOException for a failed connection and for an HTTP error
                // status, and either case moves on to the next endpoint.
                InputStream inputStream = new BufferedInputStream(urlConnection.getInputStream());
                BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
                String response = "";
                String line;
                while ((line = br.readLine()) != null) {
                    response += line;
                }
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
                continue;
            } finally {
                // Runs on success and failure alike, so each attempt releases its connection
                // before the next endpoint is tried.
                urlConnection.disconnect();
            }

            // An empty current base URL counts as the default endpoint: on a fresh start where the
            // first endpoint answers, changed is false and the client is kept, while if only the
            // second answers, changed is true.
            String baseUrl = !TextUtils.isEmpty(AppConstants.baseUrl) ? AppConstants.baseUrl : defaultEndpoint;
            boolean changed = !baseUrl.equals(endpoint);
            // Assigned even when unchanged, and before the client is reset below.
            AppConstants.baseUrl = endpoint;
            AppLogger.instance.d("EndpointResolver", "resolver endpoint: " + AppConstants.baseUrl);
            if (changed) {
                ApiProvider.api = null;
                ApiProvider.getApi();
                AppLogger.instance.d("EndpointResolver", "reseting client: " + AppConstants.baseUrl);
            }
            break;
        }


    }

    /**
     * Returns second when it is non-null and its price is not above first's, otherwise first:
     * prices 100 and 80 give second, 80 and 80 give second, 70 and 80 give first; a null first
     * with a non-null second throws NullPointerException.
     */
    public final Object choosePriceLower(Object first, Object second) {
        final Discount discount1 = (Discount) first;
        final Discount discount2 = (Discount) second;
        return discount2 != null && discount1.price.compareTo(discount2.price) >= 0 ? discount2 : discount1;
    }

    @Override
    public final Object get() {

        // Ignores kind and builds a new Accumulator on every call, so no two callers share one.
        return new Accumulator();
    }
}
