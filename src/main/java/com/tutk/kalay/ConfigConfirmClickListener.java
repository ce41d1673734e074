/*
 * Closes the config screen with RESULT_OK and an "addtype" extra chosen from its configType, so
 * the activity that started it learns which setup path was confirmed.
 */
package com.tutk.kalay;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class ConfigConfirmClickListener implements View.OnClickListener {
    final ConfigShowActivity configActivity;

    ConfigConfirmClickListener(ConfigShowActivity configActivity) {
        this.configActivity = configActivity;
    }

    @Override
    public void onClick(View v) {
        final Intent intent = new Intent();
        // Type 0 maps to 7 and type 1 to 6; any other value, negatives included, falls through to
        // 8.
        if (this.configActivity.configType == 0) {
            intent.putExtra("addtype", 7);
        } else if (this.configActivity.configType == 1) {
            intent.putExtra("addtype", 6);
        } else {
            intent.putExtra("addtype", 8);
        }
        this.configActivity.setResult(Activity.RESULT_OK, intent);
        this.configActivity.finish();
    }
}
