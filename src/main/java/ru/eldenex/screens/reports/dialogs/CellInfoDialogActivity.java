package ru.eldenex.screens.reports.dialogs;

import ru.dalvetix.screens.BaseOfflineActivity;

/**
 * The dialog screen that explains one cell of a report; its close button fades it out.
 */
public class CellInfoDialogActivity extends BaseOfflineActivity {
}
