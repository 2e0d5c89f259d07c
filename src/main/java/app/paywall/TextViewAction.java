package app.paywall;

import android.widget.TextView;

import kotlin.jvm.functions.Function1;
import app.kotlin.LambdaBase;

// Callback applied to the text views of the screen; it leaves each view unchanged.
public final class TextViewAction extends LambdaBase implements Function1 {
    public static final TextViewAction INSTANCE = new TextViewAction();

    public TextViewAction() {
        super(1);
    }

    @Override
    public final Object invoke(Object obj) {
        TextView textView = (TextView) obj;
        return null;
    }
}
