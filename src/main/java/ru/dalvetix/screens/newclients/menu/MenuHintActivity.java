/*
 * Hint screen built on AbstractInfoDialog that shows one of four menu rows above the base title
 * and body. The row is picked by an integer option from the launch intent. onCreate blanks the row
 * texts, hides all rows and the button, then reveals the row matching the option. For the reject
 * option, the tail of the body becomes a clickable white link. One shared listener covers the
 * rows, the root and the body text, while the top and close views use a second one.
 */
package ru.dalvetix.screens.newclients.menu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.menu.hints.CatalogLinkSpan;

import app.listeners2.ClickDispatcher;

import ru.dalvetix.client.R;
import ru.dalvetix.screens.newclients.card.dialogs.AbstractInfoDialog;
import ru.dalvetix.screens.settings.modern.view.CircleBackgroundLinearLayout;

import smsstatus.ClickHandler;

import app.kotlin.ViewUtils;

public class MenuHintActivity extends AbstractInfoDialog {
    public static final int NO_OPTION = 0;

    public TextView supportText;
    public TextView editText;
    public TextView moveText;
    public TextView rejectText;
    /**
     * Looks up the same root view that the base class stores in circleBackground.
     */
    public CircleBackgroundLinearLayout circleBackground2;

    public static Intent createIntent(Activity activity, String title, String text, int option) {
        Intent i = newIntent(activity, MenuHintActivity.class, title, text);
        i.putExtra("EXTRA_OPTION", option);
        return i;
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_nc_menu_hint;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The base onCreate has already inflated activity_nc_menu_hint and filled in the title and
        // body, which the reject case reads back.
        super.onCreate(savedInstanceState);
        LinearLayout layout = findViewById(R.id.layout);
        supportText = findViewById(R.id.support);
        editText = findViewById(R.id.edit);
        moveText = findViewById(R.id.move);
        rejectText = findViewById(R.id.reject);

        supportText.setText("");
        editText.setText("");
        moveText.setText("");
        rejectText.setText("");

        layout.setBackground(null);
        circleBackground2 = findViewById(R.id.root);

        circleBackground2.setCircleColor(0xFFFD4E68);

        View button = findViewById(com.facebook.R.id.button);
        button.setVisibility(View.INVISIBLE);
        circleBackground2.setBackgroundColor(Color.TRANSPARENT);

        // A missing extra gives 0, which matches no case, so every row stays hidden.
        int option = getIntent().getIntExtra("EXTRA_OPTION", 0);

        // All rows start invisible so the switch only has to reveal one. INVISIBLE keeps their
        // space in the layout.
        supportText.setVisibility(View.INVISIBLE);
        editText.setVisibility(View.INVISIBLE);
        moveText.setVisibility(View.INVISIBLE);
        rejectText.setVisibility(View.INVISIBLE);

        // 10 shows support, 20 edit, 30 move and 40 reject; any other value shows none.
        switch (option) {
            case 10: {
                supportText.setVisibility(View.VISIBLE);
                break;
            }
            case 20: {
                editText.setVisibility(View.VISIBLE);
                break;
            }
            case 30: {
                moveText.setVisibility(View.VISIBLE);
                break;
            }
            case 40: {
                rejectText.setVisibility(View.VISIBLE);
                SpannableString ss = new SpannableString(bodyText.getText().toString());
                ClickableSpan link = new CatalogLinkSpan(this);
                // The last 48 characters become the link: for a 120-character body, the span
                // covers 72 to 120. The body must be at least 48 characters long, since setSpan
                // rejects a negative start.
                int length = ss.length();
                ss.setSpan(link, length - 48, length, 0);
                // Same range, so the link text is drawn in white.
                ss.setSpan(new ForegroundColorSpan(Color.WHITE), length - 48, length, 0);

                bodyText.setText(ss);
                // LinkMovementMethod is what routes taps on the text to the ClickableSpan.
                bodyText.setMovementMethod(LinkMovementMethod.getInstance());
                break;
            }
        }

        ClickDispatcher listener = new ClickDispatcher(MenuHintActivity.this, 23);

        supportText.setOnClickListener(listener);
        editText.setOnClickListener(listener);
        moveText.setOnClickListener(listener);
        rejectText.setOnClickListener(listener);
        circleBackground2.setOnClickListener(listener);
        findViewById(com.facebook.R.id.text).setOnClickListener(listener);

        ClickHandler innerClickListener = new ClickHandler(MenuHintActivity.this, 18);
        findViewById(com.facebook.R.id.top).setOnClickListener(innerClickListener);
        findViewById(R.id.close).setOnClickListener(innerClickListener);

        ViewUtils.applyStyle(null, supportText, editText, moveText, rejectText);
    }
}
