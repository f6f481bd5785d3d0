/*
 * Click handler for the storage dialog that onShowFileChooser shows below API 23. Any button
 * dismisses the dialog and stores the READ_EXTERNAL_STORAGE preference as true, so the next file
 * chooser request opens the chooser directly.
 */
package com.garnotra.ec.main;

import static com.garnotra.ec.main.MainPresenter.getDataManager;

import android.Manifest;
import android.content.DialogInterface;

class StoragePermissionDialogListener implements DialogInterface.OnClickListener {
    final PresenterChromeClient chromeClient;

    StoragePermissionDialogListener(PresenterChromeClient chromeClient) {
        this.chromeClient = chromeClient;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The which argument is ignored, so declining records the same true value as accepting.
        getDataManager(chromeClient.presenter).putPreference(Manifest.permission.READ_EXTERNAL_STORAGE, Boolean.TRUE);
    }
}
