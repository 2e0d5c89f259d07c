package ru.dalvetix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Collections;

import app.ui.listeners.OrderComparator;

/**
 * The action buttons of a session card: the main actions first as full buttons, then the others
 * as flat ones. A state lists them; setState puts its buttons in place of the old ones.
 */
public class EventActionsView extends LinearLayout {

    /** The object the action runnables of a screen act on. */
    public interface ActionListener {
        void onAction1();

        void onAction2();

        void onAction3();

        void onAction4();

        void onAction5();
    }

    /** One button: its title, what it runs, and its rank (higher shows first). */
    public static class ActionItem {
        public final int titleRes;
        public final Runnable action;
        public final int priority;

        public ActionItem(int titleRes, Runnable action, int priority) {
            this.titleRes = titleRes;
            this.action = action;
            this.priority = priority;
        }
    }

    public static final class PrimaryAction extends ActionItem {
        public PrimaryAction(int titleRes, Runnable action) {
            super(titleRes, action, 1);
        }
    }

    public static final class SecondaryAction extends ActionItem {
        public SecondaryAction(int titleRes, Runnable action) {
            super(titleRes, action, 0);
        }
    }

    /** The buttons to show, in order. */
    public static final class State {
        public final ArrayList<ActionItem> items;

        public State(ArrayList<ActionItem> items) {
            this.items = items;
        }
    }

    public static final class StateBuilder {
        public final ArrayList<ActionItem> items = new ArrayList<>();

        public StateBuilder addPrimary(int titleRes, Runnable action) {
            items.add(new PrimaryAction(titleRes, action));
            return this;
        }

        public StateBuilder addSecondary(int titleRes, Runnable action) {
            items.add(new SecondaryAction(titleRes, action));
            return this;
        }

        public StateBuilder reset() {
            items.clear();
            return this;
        }

        /** Main actions first; within a rank the order of adding stays. */
        public State build() {
            ArrayList<ActionItem> sorted = new ArrayList<>(items);
            Collections.sort(sorted, OrderComparator.eventCountOrder);
            return new State(sorted);
        }
    }

    public EventActionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setState(State state) {
        removeAllViews();
        for (final ActionItem item : state.items) {
            Button button = item instanceof PrimaryAction ? new Button(getContext()) : new TransparentButton(getContext());
            button.setText(item.titleRes);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    item.action.run();
                }
            });
            addView(button, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        setVisibility(state.items.isEmpty() ? GONE : VISIBLE);
    }
}
