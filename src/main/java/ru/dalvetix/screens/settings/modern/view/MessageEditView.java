/*
 * Edits an SMS template in which each parameter placeholder is drawn as a rounded chip with a
 * close icon. buildSpannedText records the start offset of every placeholder occurrence in
 * paramsMap and lays an ImageSpan and a ClickableSpan over it. Tapping near a chip's right end
 * removes that parameter; tapping elsewhere on it moves the cursor past it. ParamsTextWatcher
 * rebuilds the spans after edits, and both paths report the current params to the listener. params
 * must be set through setParams before any text is set or typed, because building spans loops over
 * it.
 */
package ru.dalvetix.screens.settings.modern.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import notifications.TemplateParam;

import ru.dalvetix.client.R;

import app.session.DispatchRunnable;

import app.sms.SmsTemplateFormatter;

import utils.AppUtils;

public class MessageEditView extends AppCompatEditText {

    /**
     * Parameters that may appear in the text. This is null until setParams is called, and every
     * span build, validation and usage check loops over it.
     */
    public List<TemplateParam> params;

    /**
     * Maps the start offset of each placeholder occurrence in the last built text to its
     * parameter. It is cleared and refilled on every buildSpannedText call.
     */
    public HashMap<Integer, TemplateParam> paramsMap = new HashMap<>();
    /**
     * Last text built with spans. It is null until setText(String) or the watcher assigns it, so
     * getCurrentText needs one of them to run first.
     */
    public SpannableString spannedText;

    /**
     * Cursor offset that the watcher restores after replacing the text.
     */
    public int cursorPosition;
    public int iconWidth;
    /**
     * X of the last ACTION_UP. The chip click reads it to tell a close-icon tap from a tap on the
     * label.
     */
    public int touchX;

    public OnParamsChangedListener listener;

    public interface OnParamsChangedListener {
        void onParamsChanged(Collection<TemplateParam> params);
    }


    public MessageEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The 24 dp width of the close-icon hit zone, converted to pixels once.
        iconWidth = AppUtils.dpToPx(24, getContext());
        // LinkMovementMethod is what lets the ClickableSpan on each chip receive taps.
        setMovementMethod(LinkMovementMethod.getInstance());
        addTextChangedListener(new ParamsTextWatcher(this));
    }

    public void setOnParamsChangedListener(OnParamsChangedListener listener) {
        this.listener = listener;
    }

    public String getCurrentText() {
        return spannedText.toString();
    }

    /**
     * Only a String argument lands here. The watcher's setText with a SpannableString goes to
     * TextView.setText(CharSequence) and skips this method. super.setText still fires the watcher,
     * which rebuilds the spans once more.
     */
    public void setText(String text) {
        spannedText = buildSpannedText(text);
        super.setText(spannedText);
    }

    public HashMap<Integer, TemplateParam> getParamsMap() {
        return paramsMap;
    }

    public void setParams(List<TemplateParam> params) {
        this.params = params;
    }

    /**
     * Returns the params whose placeholder appears in the current text, in params order. It also
     * runs validate, which may put an error on the field, but that result does not change the
     * list.
     */
    public List<TemplateParam> getUsedParams() {
        List<TemplateParam> used = new ArrayList<>();
        String text = getText().toString();
        for (TemplateParam param : params) {
            if (text.contains(param.placeholder())) {
                used.add(param);
            }
        }
        validate();
        return used;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // The x is stored before super handles the event, because the span's onClick runs inside
        // super and reads touchX. The up event is then always reported as consumed.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            touchX = (int) event.getX();
            super.onTouchEvent(event);
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Passes every known param name with an empty value to findParams; no exception means the text
     * is valid. Error codes 1 and 2 show a string with the exception message on the field and
     * return false. Any other code counts as valid and sets no error.
     */
    public final boolean validate() {
        String msg = getText().toString();
        SmsTemplateFormatter smsm = new SmsTemplateFormatter();
        SmsTemplateFormatter.TemplateParams params = new SmsTemplateFormatter.TemplateParams();
        for (TemplateParam param : this.params) {
            params.put(param.name, "");
        }
        try {
            smsm.findParams(msg, params);
            return true;
        } catch (SmsTemplateFormatter.TemplateException e) {
            String errorString;
            switch (e.errorCode) {
                case 1:
                    errorString = getContext().getString(R.string.new_notification_param_wrong, e.message);
                    break;

                case 2:
                    errorString = getContext().getString(R.string.new_notification_param_unclosed, e.message);
                    break;

                default:
                    return true;
            }
            setError(errorString);
            return false;
        }
    }

    public final SpannableString buildSpannedText(String text) {
        // Each hit advances by one character, so overlapping matches count. If two params start at
        // the same offset, the later one in params wins the key.
        paramsMap.clear();
        for (TemplateParam param : params) {
            String pattern = param.placeholder();
            int pos = 0;
            while ((pos = text.indexOf(pattern, pos)) >= 0) {
                paramsMap.put(pos, param);
                pos += 1;
            }
        }

        final SpannableString spannedText = new SpannableString(text);
        // HashMap keys have no order, so they are sorted ascending before spans are applied.
        ArrayList<Integer> keys = new ArrayList<>(paramsMap.keySet());
        Collections.sort(keys, new Comparator<Integer>() {
            @Override
            public int compare(Integer first, Integer second) {
                return first.compareTo(second);
            }
        });
        for (int i : keys) {
            final int clickStart = i;

            // The ImageSpan draws the whole placeholder as one chip, highlighted when the view is
            // enabled. The ClickableSpan covers the same range.
            spannedText.setSpan(new ImageSpan(new ParamDrawable(getContext(), paramsMap.get(i), isEnabled())), i, i + paramsMap.get(i).placeholder().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannedText.setSpan(new ClickableSpan() {
                @Override
                public void onClick(final View widget) {
                    // Takes the x of the offset after the chip's start, plus the left compound
                    // padding, as the chip's right edge in view coordinates. The hit zone reaches
                    // 1.5 × iconWidth left of that edge: at density 2, iconWidth is 48 px, so taps
                    // up to 72 px before the edge remove the param.
                    double textEnd = (double) getLayout().getPrimaryHorizontal(clickStart + 1) + getCompoundPaddingLeft();
                    // A tap close to the end of the chip hits its close icon and removes the param
                    if (textEnd - touchX > 0 && textEnd - touchX < iconWidth * 1.5) {
                        String currentText = getText().toString();
                        // Cuts the single character at clickStart + 2 + name length. For a %{name}
                        // placeholder, e.g. "Hi %{date}!" with clickStart 3, that is the '}' at 9,
                        // leaving "Hi %{date!".
                        currentText = currentText.substring(0, clickStart + 2 + paramsMap.get(clickStart).name.length()) +
                                currentText.substring(clickStart + 3 + paramsMap.get(clickStart).name.length());
                        StringBuilder cleanedText;
                        cleanedText = new StringBuilder(currentText);
                        // Deletes each "%{name" opening not followed by '}', so the broken
                        // placeholder vanishes: "Hi %{date!" becomes "Hi !".
                        for (TemplateParam param : params) {
                            String open = "%{" + param.name;
                            int pos = 0;
                            while ((pos = cleanedText.indexOf(open, pos)) >= 0) {
                                if (cleanedText.length() <= pos + open.length() || cleanedText.charAt(pos + open.length()) != '}') {
                                    cleanedText.delete(pos, pos + open.length());
                                }
                                pos += 1;
                            }
                        }
                        // setText rebuilds paramsMap from the cleaned text, so the listener
                        // receives only the params still present.
                        setText(cleanedText.toString());
                        if (listener != null) {
                            listener.onParamsChanged(paramsMap.values());
                        }
                        post(new DispatchRunnable(this, 7));
                    } else {
                        // A tap outside the close zone puts the cursor right after the
                        // placeholder.
                        setSelection(clickStart + paramsMap.get(clickStart).placeholder().length());
                    }
                }
            }, i, i + paramsMap.get(i).placeholder().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannedText;
    }

    /**
     * Chip image for one param: a rounded fill, the label in white, and a close icon at the right
     * end.
     */
    public static final class ParamDrawable extends Drawable {

        public Paint paint = new Paint();
        public TemplateParam param;
        public boolean highlighted;

        public Rect bounds;

        public Drawable closeIcon;
        public int textSize;
        public int contentWidth;
        public int strokeWidth;
        public int height;

        public ParamDrawable(Context context, TemplateParam param, boolean highlighted) {
            this.highlighted = highlighted;
            this.param = param;

            paint.setTypeface(null);
            textSize = (int) context.getResources().getDimension(R.dimen.notifs_14);
            int padding = AppUtils.dpToPx(16, context);
            strokeWidth = AppUtils.dpToPx(1, context);
            height = AppUtils.dpToPx(20, context);

            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(textSize);
            paint.setAntiAlias(true);
            // textSize is reused as an estimated per-character width: the label's measured width
            // divided by one less than its length.
            textSize = (int) (paint.measureText(param.label) / (param.label.length() - 1));
            // This first setBounds runs while contentWidth is still 0; the bounds are set again
            // once that value is known.
            setBounds(0, 0, textSize * param.label.length() + padding + contentWidth, height);
            bounds = getBounds();

            closeIcon = context.getResources().getDrawable(R.drawable.ic_notification_close);
            int iconPadding = AppUtils.dpToPx(3, context);
            // The close icon is a square the size of the chip height minus 3 dp on each side.
            contentWidth = height - iconPadding * 2;

            // Final width is per-character width × label length + 16 dp + icon size. At density 2,
            // with "Name" measuring 40 px, that gives 13 × 4 + 32 + 28 = 112 px wide and 40 px
            // tall.
            setBounds(0, 0, textSize * param.label.length() + padding + contentWidth, height);
            // The icon sits 3 dp inside the right, top and bottom edges of bounds.
            closeIcon.setBounds(bounds.right - contentWidth - iconPadding, bounds.top + iconPadding,
                    bounds.right - iconPadding, bounds.bottom - iconPadding);

        }

        @Override
        public final void draw(Canvas canvas) {
            // The fill colour depends on highlighted, which is the editor's enabled state when the
            // chip was built.
            paint.setColor(highlighted ? 0xff00d4ca : 0xfff0f0f0);
            paint.setStyle(Paint.Style.FILL);
            RectF ovalRect = new RectF(getBounds());
            ovalRect.top += strokeWidth;
            ovalRect.bottom -= strokeWidth;
            // The fill is inset vertically by the stroke width, and a corner radius of half the
            // height gives rounded ends.
            canvas.drawRoundRect(ovalRect, height / 2, height / 2, paint);
            paint.setColor(Color.WHITE);
            // The label is centred in the width left of the icon, by shifting it half the icon
            // size, with its baseline at height / 1.4.
            canvas.drawText(param.label, getBounds().width() / 2 - contentWidth / 2, height / 1.4f, paint);
            closeIcon.draw(canvas);
        }

        @Override
        public final void setAlpha(int alpha) {

        }

        @Override
        public final void setColorFilter(ColorFilter colorFilter) {

        }

        @Override
        public final int getOpacity() {
            // Reported translucent because the rounded corners leave transparent pixels.
            return PixelFormat.TRANSLUCENT;
        }
    }

}
