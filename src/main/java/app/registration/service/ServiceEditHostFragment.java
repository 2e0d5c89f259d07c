package app.registration.service;

import android.content.Intent;

/**
 * A screen that hosts the service edit sheets: a sheet closed with a result hands the edited
 * service back to it.
 */
public interface ServiceEditHostFragment {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
