package app.avito;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import config.AppConfig;

import utils.AppUtils;

import java.util.Objects;

import ru.dalvetix.screens.avito.AvitoBannerActivity;

/**
 * Click handler whose action is fixed by type. 0 opens the Avito banner screen, and any other
 * value opens the image picker for a result with request code 2214 (the photo of registration's
 * about step).
 */
public final class AvitoBannerClickListener implements View.OnClickListener {

    public final int type;
    public final Fragment fragment;

    public AvitoBannerClickListener(Fragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override public void onClick(View v) {
        switch (type) {
            case 0: {
                Objects.requireNonNull(AppConfig.instance);
                int webviewCode = AvitoBannerActivity.defaultCode;
                fragment.startActivity(new Intent(fragment.getContext(), AvitoBannerActivity.class));
                return;
            }
            default:
                AppUtils.openForResult(fragment, 2214);
                return;
        }
    }
}
