/*
 * Base for the client-card pages: it reads the contact from the host activity's contact holder,
 * lets subclasses refuse a save through canSave, and carries the listener that pages use to report
 * scrolling, hand over their view and receive padding changes. onViewCreated passes the TextViews
 * found by ViewUtils.forEachTextView to TextViewConfigurer.
 */
package app.clientcard;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.dialog.ContactPickerLauncher;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import app.kotlin.ViewUtils;
import kotlin.jvm.internal.Intrinsics;

import ru.dalvetix.model.Contact;

public class ClientFragment extends Fragment {
    public interface ClientFragmentListener {
        void onScrollChanged(int scrollY);

        void onViewReady(View view);

        void setPaddingListener(PaddingListener paddingListener);
    }

    public interface PaddingListener {
        void onPaddingChanged(int top, int bottom);
    }

    /**
     * May be null; ClientEditFragment checks it before each use.
     */
    public ClientFragmentListener listener;

    /**
     * Null when the fragment has no activity; otherwise the contact from the host's contact
     * holder, so the host must implement ContactPickerLauncher.
     */
    public final Contact getContact() {
        ContactPickerLauncher activity = (ContactPickerLauncher) this.getActivity();
        return activity != null ? activity.getContactHolder().getContact() : null;
    }

    /**
     * Default is true, so a page that does not override this never blocks a save.
     */
    public boolean canSave() {
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        ViewUtils.forEachTextView(view, ClientFragment.TextViewConfigurer.INSTANCE);
    }

    public static final class TextViewConfigurer extends Lambda implements Function1 {
        public static final TextViewConfigurer INSTANCE = new TextViewConfigurer();

        public TextViewConfigurer() {
            super(1);
        }

        @Override
        public final Object invoke(Object object) {
            TextView textView = (TextView) object;
            return null;
        }
    }

}
