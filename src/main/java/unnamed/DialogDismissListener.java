/*
 * Dialog button listener whose onClick body is empty, so a press on its button runs no code of its
 * own.
 */
package unnamed;

import android.content.DialogInterface;

public class DialogDismissListener implements DialogInterface.OnClickListener {

    public DialogDismissListener(final DialogHost listener) {}

    @Override
    public void onClick(DialogInterface dialog, int i) {
    }
}
