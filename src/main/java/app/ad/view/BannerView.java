package app.ad.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.TextView;

import monitor.AdConfig;

/**
 * The temperature card: shows the battery temperature that its own battery receiver delivers.
 */
public class BannerView extends TextView {
    public final AdConfig adConfig;

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("手机温度");
        adConfig = new AdConfig(context, null) {
            @Override
            public void onReceive(Context context2, Intent intent) {
                // The superclass handler runs first. Intents without a temperature extra leave the
                // text as it is.
                super.onReceive(context2, intent);
                // Dividing by 10f keeps the fraction: 365 shows as 36.5°C, where integer division
                // would give 36.
                if (intent != null && intent.hasExtra("temperature")) {
                    // The extra is in tenths of a degree Celsius.
                    setText("手机温度 " + intent.getIntExtra("temperature", 0) / 10f + "°C");
                }
            }
        };
    }

    /**
     * Call when the view is discarded so the receiver stops updating it.
     */
    public void destroy() {
        adConfig.unregister();
    }
}
