package onboarding2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * Загружает экран и сбрасывает шрифт у всех текстовых полей на нём.
 */
public abstract class LayoutInflatingFragment extends Fragment {
  /**
   * Возвращает идентрификатор отображения экрана, для которого выполняется загрузка.
   */
  public abstract int getLayoutId();

  /**
   * Сбрасывает шрифт у всех текстовых полей в иерархии отображений
   */
  public final void applyTypefaces(ViewGroup viewGroup) {
    // This recurses into nested groups, so every TextView at any depth gets a null typeface. The
    // switch has only a default branch, so the view id never matters.
    int count = viewGroup.getChildCount();

    for (int i = 0; i < count; ++i) {
      View current = viewGroup.getChildAt(i);

      if (current instanceof ViewGroup) {
        this.applyTypefaces((ViewGroup) current);
      } else if (current instanceof TextView) {
        TextView textView = (TextView) current;

        switch (current.getId()) {
          default: {
            textView.setTypeface(null);
          }
        }
      }
    }
  }

  /**
   * Загружает экран и сбрасывает шрифт у текстовых полей на нём.
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(this.getLayoutId(), container, false);
    // The layout root must be a ViewGroup, or this cast throws.
    this.applyTypefaces((ViewGroup) view);
    return view;
  }
}
