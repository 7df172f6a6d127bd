/*
 * Sets up a screen whose middle section depends on one string resource. onCreate loads the layout,
 * lets initUI choose which text blocks are visible, then sets the title and subtitle from string
 * resources.
 */
package com.melbevan.fordservice.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melbevan.fordservice.R;
import com.melbevan.fordservice.util.Logg;

/**
 * If the resource text for header 2 is empty, the header 2 section is hidden
 * and the 2a section is shown instead.
 */
public class AbsichernActivity extends BaseActivity implements View.OnClickListener {

    private final String TAG = getClass().getSimpleName().toString();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initUI, because initUI looks up views by id and would get
        // nothing back without it.
        setContentView(R.layout.activity_absichern);
        initUI(this);
        setTitle(R.string.notdienst_title);
        setSubtitle(R.string.absichern_title);
    }

    @Override
    protected void initUI(Activity activty) {
        super.initUI(activty);

        TextView view = (TextView) activty.findViewById(R.id.part2);
        TextView view2 = (TextView) activty.findViewById(R.id.absichern_text2);
        TextView viewa = (TextView) activty.findViewById(R.id.absichern_text2a);


        String text2 = activty.getResources().getString(R.string.absichern_header2);
        // Only a truly empty string counts as missing; a header of just spaces is still shown.
        if (text2.length() <= 0) {
            // if no header 2 defined, hide this part
            if (view != null) {
                Logg.i(TAG, "no header2 - hiding");
                // The header view and its text are both hidden, so neither leaves an empty gap.
                view.setVisibility(View.GONE);
                view2.setVisibility(View.GONE);
                viewa.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }
}
