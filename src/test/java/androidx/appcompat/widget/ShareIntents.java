package androidx.appcompat.widget;

import android.content.Context;
import android.content.Intent;

/**
 * Reads the intent that a ShareActionProvider shares, which appcompat keeps in a class of this
 * package.
 */
public class ShareIntents {
    public static Intent of(Context context) {
        return ActivityChooserModel.get(context, ShareActionProvider.DEFAULT_SHARE_HISTORY_FILE_NAME).getIntent();
    }
}
