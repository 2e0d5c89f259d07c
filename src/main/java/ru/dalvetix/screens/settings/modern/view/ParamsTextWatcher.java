/*
 * Keeps a MessageEditView's chips in step with typing. After each change it rebuilds the param map
 * for the new text and deletes any placeholder opening left without its closing brace. When a
 * param appeared or vanished, or text was deleted, it re-sets the text with fresh spans, moves the
 * cursor back by the deleted length and notifies the editor's listener. It expects the editor's
 * params and spannedText to be set already.
 */
package ru.dalvetix.screens.settings.modern.view;

import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;

import notifications.TemplateParam;

public final class ParamsTextWatcher implements TextWatcher {

    public final MessageEditView editView;

    public ParamsTextWatcher(MessageEditView view) {
        this.editView = view;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        boolean removed = false;

        // This is the size before the rebuild below, which refreshes paramsMap for the current
        // text as a side effect.
        int msize = editView.paramsMap.size();
        SpannableString dummy = editView.buildSpannedText(s.toString());
        String text = s.toString();

        // Drop param openings that are not closed with '}'
        StringBuilder b = new StringBuilder(text);
        // Each "%{name" not followed by '}' is deleted, the same stripping the chip close path
        // uses.
        for (TemplateParam param : editView.params) {
            String open = "%{" + param.name;
            int pos = 0;
            while ((pos = b.indexOf(open, pos)) >= 0) {
                if (b.length() <= pos + open.length() || b.charAt(pos + open.length()) != '}') {
                    b.delete(pos, pos + open.length());
                }
                pos += 1;
            }
        }

        text = b.toString();
        // && binds first: rebuild when the stored text differs and the param count changed, or
        // when stripping changed the text. Re-setting the text re-enters this method, which then
        // finds nothing to change, so the recursion ends.
        if (!editView.spannedText.toString().equals(dummy.toString()) && msize != editView.paramsMap.size() ||
                !text.equals(editView.spannedText.toString())) {
            if (text.length() < s.length()) {
                removed = true;
            }
            editView.spannedText = editView.buildSpannedText(text);
            editView.cursorPosition = editView.getSelectionStart();
            if (removed) {
                // Worked case: deleting the '}' of "Hi %{date}!" leaves "Hi %{date!" with the
                // cursor at 9. Stripping gives "Hi !", so the cursor moves back 10 − 4 = 6 to
                // position 3, clamped at 0.
                editView.cursorPosition -= s.length() - editView.spannedText.length();
                editView.cursorPosition = Math.max(0, editView.cursorPosition);
            }
            editView.setText(editView.spannedText);
            // The clamp keeps the selection inside the new text.
            editView.setSelection(Math.min(editView.getText().length(), editView.cursorPosition));

            if (editView.listener != null) {
                editView.listener.onParamsChanged(editView.paramsMap.values());
            }
        }
    }
}
