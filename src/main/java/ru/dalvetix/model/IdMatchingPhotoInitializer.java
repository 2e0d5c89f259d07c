/*
 * Serves two roles that share only targetId. test casts the object to a type picked by kind and
 * passes when that object's id equals targetId. call gives a Photo a fresh negative id taken from
 * the Photos table, ties it to targetId as its event and saves it.
 */
package ru.dalvetix.model;

import android.database.Cursor;

import com.activeandroid.ActiveAndroid;

import entities.Entity;
import app.menu.MainMenuFragment;

import ru.dalvetix.model.bravaza.BravaZaInProgress;

public final class IdMatchingPhotoInitializer implements functions.Action, java.util.function.Predicate {
    // selects which type test compares against targetId
    public final int kind;
    public final int targetId;

    public IdMatchingPhotoInitializer(int targetId, int kind) {
        this.kind = kind;
        this.targetId = targetId;
    }

    @Override
    public final boolean test(Object obj) {
        boolean matches;
        switch (this.kind) {
            default:
                matches = ((Contact) obj).id == this.targetId;
                break;

            case 1:
                matches = ((Notification) obj).id == this.targetId;
                break;

            case 2:
                matches = ((PartnerOffer) obj).id == this.targetId;
                break;

            // Kind 3 makes the same PartnerOffer comparison as kind 2.
            case 3:
                matches = ((PartnerOffer) obj).id == this.targetId;
                break;

            case 4:
                MainMenuFragment.MenuItem2 menuItem2 = (MainMenuFragment.MenuItem2) obj;
                matches = menuItem2.menuId == this.targetId;
                break;

            case 5:
                matches = ((Service) obj).id == this.targetId;
                break;

            case 6:
                BravaZaInProgress bravaZaInProgress = (BravaZaInProgress) obj;
                matches = bravaZaInProgress.bravaZaId == this.targetId;
                break;

            case 7:
                matches = ((Entity) obj).getId() == this.targetId;
                break;
        }
        return matches;
    }

    @Override
    public final void call(Object obj) {
        Photo photo = (Photo) obj;
        Cursor rawQuery = ActiveAndroid.getDatabase().rawQuery("SELECT MIN(PhotoId) FROM Photos", null);
        // The MIN query yields a single row, and the cursor must sit on it before column 0 is
        // read.
        rawQuery.moveToFirst();
        // local photos get a negative id below every stored one
        long nextId = rawQuery.getCount() > 0 ? rawQuery.getLong(0) - 1 : -2;
        rawQuery.close();
        // Math.min keeps every assigned id at -2 or below: a smallest stored id of -5 gives -6,
        // while one of 10 gives 9, which is clamped to -2.
        photo.id = (int) Math.min(nextId, -2);
        photo.event_id = this.targetId;
        photo.save();
    }
}
