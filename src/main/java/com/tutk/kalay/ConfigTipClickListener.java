/*
 * Shows the config screen's tip panel, fills its title and body from a string pair chosen by
 * configType, and hides the next button while the tip is up.
 */
package com.tutk.kalay;

import android.view.View;
import android.widget.TextView;

import com.CamLine.Pro2.R;

class ConfigTipClickListener implements View.OnClickListener {
    final ConfigShowActivity configActivity;

    ConfigTipClickListener(ConfigShowActivity configActivity) {
        this.configActivity = configActivity;
    }

    @Override
    public void onClick(final View v) {
        // Does nothing when the panel is already showing, so a repeated tap neither reloads the
        // texts nor touches the next button; isShown is true only when the panel and all its
        // ancestors are visible.
        if (!this.configActivity.tipLayout.isShown()) {
            // Types 0 and 1 have their own texts; every other value uses the audio pair.
            if (this.configActivity.configType == 0) {
                ((TextView) this.configActivity.findViewById(R.id.tv_show_title)).setText(R.string.ap_show_0);
                ((TextView) this.configActivity.findViewById(R.id.tv_show_con)).setText(R.string.ap_show_1);
            } else if (this.configActivity.configType == 1) {
                ((TextView) this.configActivity.findViewById(R.id.tv_show_title)).setText(R.string.er_show_0);
                ((TextView) this.configActivity.findViewById(R.id.tv_show_con)).setText(R.string.er_show_1);
            } else {
                ((TextView) this.configActivity.findViewById(R.id.tv_show_title)).setText(R.string.audio_show_0);
                ((TextView) this.configActivity.findViewById(R.id.tv_show_con)).setText(R.string.audio_show_1);
            }
            this.configActivity.tipLayout.setVisibility(View.VISIBLE);
            this.configActivity.findViewById(R.id.btn_SetUpNext).setVisibility(View.GONE);
        }
    }
}
