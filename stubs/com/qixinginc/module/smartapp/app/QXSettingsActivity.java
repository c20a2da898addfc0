/* Stand-in for the outside app module's settings page: a plain page with nothing to set. */
package com.qixinginc.module.smartapp.app;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class QXSettingsActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("设置");
        TextView text = new TextView(this);
        text.setText("暂无可设置的项目");
        setContentView(text);
    }
}
