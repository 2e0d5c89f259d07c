package dispatch;

import com.activeandroid.query.Select;

import java.util.Date;
import java.util.List;

import ru.dalvetix.model.bravaza.BravaZa;
import ru.dalvetix.model.bravaza.BravaZaInProgress;
import ru.dalvetix.screens.smsspam.list.SmsSender;

/**
 * Sends the stored mass SMS dispatches that wait for their time.
 */
public final class SmsDispatchManager {
    public static final SmsDispatchManager INSTANCE = new SmsDispatchManager();

    /** Each waiting dispatch whose start time has come is sent now, through SmsSender. */
    public final void startSending() {
        List<BravaZaInProgress> waiting = new Select().from(BravaZaInProgress.class)
                .where("State=?", BravaZaInProgress.STATE_WAITING).execute();
        Date now = new Date();
        for (BravaZaInProgress progress : waiting) {
            BravaZa dispatch = progress.getDispatch();
            if (dispatch != null && (progress.startTime == null || !progress.startTime.after(now))) {
                SmsSender.getInstance().send(progress, dispatch.body);
            }
        }
    }

    private SmsDispatchManager() {
    }
}
