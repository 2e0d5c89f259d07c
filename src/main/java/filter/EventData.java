/*
 * Holds an editable copy of one event's services, master, time slots, SMS settings, stock
 * movements, note and photos, and can be written to and restored from a Parcel. The Event
 * constructor fills it. The Parcel constructor reads fields in exactly the order writeToParcel
 * writes them, so both must change together. Movements from the event are kept in storedMovements
 * and new ones in addedMovements; removeMovement and getAllMovements work across both lists.
 */
package filter;

import android.os.Parcel;
import android.os.Parcelable;

import utils.AppUtils;

import java.util.ArrayList;
import java.util.Date;

import ru.dalvetix.model.Event;
import ru.dalvetix.model.EventService;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Photo;
import ru.dalvetix.model.SmsSettings;
import ru.dalvetix.model.stock.MovementItem;

import app.ui4.SwitchFunction;

import repository.EventRepository;

import app.sync.ActionFilters;

public final class EventData implements Parcelable {

  public ArrayList<EventService> services = new ArrayList<>();
  public int masterId;
  public float startSlot;
  public int duration;
  public Date date;

  /**
   * null means no explicit end; in a Parcel it travels as 0, which reads back as null.
   */
  public Float endSlot;
  public SmsSettings smsSettings;

  public String note = "";
  public ArrayList<MovementItem> stockMovements = new ArrayList<>();
  public ArrayList<MovementItem> storedMovements = new ArrayList<>();

  public ArrayList<MovementItem> addedMovements = new ArrayList<>();

  public ArrayList<Photo> photos = new ArrayList<>();

  public SmsSettings defaultSmsSettings;

  public EventData(Event event) {
    services.addAll(event.event_services);
    masterId = event.master_id;
    startSlot = event.start_slot;
    date = event.date;
    // Defaults start from the event's settings with the current master's settings applied over
    // them; smsSettings is then built from those defaults as its own object.
    defaultSmsSettings = new SmsSettings(event.getSmsSettings());

    if (GlobalData.getInstance().getCurrentMaster().getSmsSettings() != null) {
      defaultSmsSettings.apply(GlobalData.getInstance().getCurrentMaster().getSmsSettings());
    }
    smsSettings = new SmsSettings(defaultSmsSettings);

    // The event's movements fill both storedMovements and stockMovements; removeMovement only
    // changes storedMovements.
    if (event.stock_movements != null) {
      storedMovements.addAll(event.stock_movements);
      stockMovements.addAll(event.stock_movements);
    }

    // The colour the session section edits; without one the field stays 0.
    if (event.hasColor()) {
      duration = event.getColorValue();
    }

    note = event.getNote();
    photos.addAll(EventRepository.getPhotos(event));
  }

  /**
   * Without endSlot the services are folded with DURATION_ADD starting from 0f; otherwise it is
   * the slot span, e.g. start 10 and end 14 give 4.
   */
  public float getRemainingAmount() {
    return endSlot == null
        ? AppUtils.fold(services, SwitchFunction.DURATION_ADD, 0f)
        : endSlot - startSlot;
  }

  /**
   * Looks in addedMovements first and searches storedMovements only when no added item has the
   * same id, so at most one item leaves one list per call.
   */
  public void removeMovement(MovementItem item) {
    int index = addedMovements.indexOf(AppUtils.find(addedMovements, new MovementItemFilter(item, 0)));

    if (index >= 0) {
      addedMovements.remove(index);
    } else {
      index = storedMovements.indexOf(AppUtils.find(storedMovements, new MovementItemIdMatcher(item, 1)));
      if (index >= 0) {
        storedMovements.remove(index);
      }
    }
  }

  /**
   * Сохранённые и добавленные движения одним списком.
   */
  public ArrayList<MovementItem> getAllMovements() {
    // Stored movements come first, then added ones.
    ArrayList<MovementItem> items = new ArrayList<>();
    items.addAll(storedMovements);
    items.addAll(addedMovements);
    return items;
  }

  public ArrayList<Integer> getPhotoIds() {
    return AppUtils.map(photos, ActionFilters.PHOTO_ID_MAPPER);
  }

  public EventData(Parcel in) {
    services = in.createTypedArrayList(EventService.CREATOR);
    masterId = in.readInt();
    startSlot = in.readFloat();
    endSlot = in.readFloat();
    if (endSlot == 0) endSlot = null;

    long date = in.readLong();
    // Non-positive millis read back as null, matching the 0 the writer stores for a null date.
    this.date = date > 0 ? new Date(date) : null;
    smsSettings = in.readParcelable(SmsSettings.class.getClassLoader());
    defaultSmsSettings = in.readParcelable(SmsSettings.class.getClassLoader());

    duration = in.readInt();
    // readTypedList fills the lists made by the field initializers, which run before this body.
    in.readTypedList(storedMovements, MovementItem.CREATOR);
    in.readTypedList(stockMovements, MovementItem.CREATOR);
    in.readTypedList(addedMovements, MovementItem.CREATOR);
    note = in.readString();
    in.readTypedList(photos, Photo.CREATOR);
  }

  public static final Creator<EventData> CREATOR = new Creator<>() {
    @Override
    public EventData createFromParcel(Parcel in) {
      return new EventData(in);
    }

    @Override
    public EventData[] newArray(int size) {
      return new EventData[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeTypedList(services);
    dest.writeInt(masterId);
    dest.writeFloat(startSlot);
    dest.writeFloat(endSlot != null ? endSlot : 0);
    dest.writeLong(date != null ? date.getTime() : 0);
    dest.writeParcelable(smsSettings, 0);
    dest.writeParcelable(defaultSmsSettings, 0);
    dest.writeInt(duration);
    dest.writeTypedList(storedMovements);
    dest.writeTypedList(stockMovements);
    dest.writeTypedList(addedMovements);
    dest.writeString(note);
    dest.writeTypedList(photos);
  }

}
