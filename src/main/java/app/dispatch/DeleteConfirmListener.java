package app.dispatch;

import android.content.DialogInterface;

import app.dialogs.SalonRepository;
import app.sessionview.PrepaymentSection;

/**
 * The confirm button of a question dialog. The one kind in use (3) disputes the prepayment of the
 * section's session: event action 5, after which the section redraws from the stored event.
 */
public final class DeleteConfirmListener implements DialogInterface.OnClickListener {
    public final Object target;
    public final int kind;

    public DeleteConfirmListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        final PrepaymentSection section = (PrepaymentSection) this.target;
        // The returned event is stored by the repository before it arrives here.
        section.subscribeWith(SalonRepository.INSTANCE.applyEventAction(section.event.id, 5), new rx.functions.Action1<Object>() {
            @Override
            public void call(Object event) {
                section.onRefresh();
            }
        });
    }
}
