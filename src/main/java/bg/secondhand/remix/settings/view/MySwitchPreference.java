package bg.secondhand.remix.settings.view;

import android.content.Context;
import android.support.v7.preference.PreferenceViewHolder;
import android.support.v7.preference.SwitchPreferenceCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * Switch preference for the marketing-terms consents. Their titles and summaries are long, so both
 * wrap onto as many lines as they need instead of being cut to the default line limits.
 */
public class MySwitchPreference extends SwitchPreferenceCompat {

    public MySwitchPreference(Context context) {
        super(context);
    }

    public MySwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MySwitchPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        allowWrapping(holder.findViewById(android.R.id.title));
        allowWrapping(holder.findViewById(android.R.id.summary));
    }

    private static void allowWrapping(View view) {
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            textView.setSingleLine(false);
            textView.setMaxLines(Integer.MAX_VALUE);
            textView.setEllipsize(null);
        }
    }
}
