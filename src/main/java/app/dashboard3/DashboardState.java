package app.dashboard3;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import ru.dalvetix.model.Event;
import ru.dalvetix.model.Master;

public final class DashboardState {
    public final bi.b_2<BigDecimal> profitSubject = bi.b_2.l();
    public final bi.b_2<Integer> eventsCountSubject = bi.b_2.l();
    public final bi.b_2<List<Event>> eventsSubject = bi.b_2.l();
    public final bi.b_2<List<ReportDayKey>> incomeRowsSubject = bi.b_2.l();
    /**
     * Every subscribeTo call appends here. Nothing in this class removes or ends these entries.
     */
    public ArrayList<nh.g_2> subscriptions = new ArrayList<>();
    public final bi.b_2<Master> masterSubject = bi.b_2.l();
    public final bi.b_2<Integer> reportsCountSubject = bi.b_2.l();
    public final bi.b_2<Integer> unreadCountSubject = bi.b_2.l();

    public final <T> void subscribeTo(bi.b_2<T> subject, rh.b_2<T> handler) {
        this.subscriptions.add(subject.i(handler));
    }
}
