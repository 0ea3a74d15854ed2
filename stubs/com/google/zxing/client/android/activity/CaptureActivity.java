// Stand-in for the scanner screen of the zxing Android app (com.google.zxing.client.android.activity
// .CaptureActivity), which is no library. There is no camera scanner here: the screen says so in a toast and
// closes at once (RESULT_CANCELED, no result). Needs its <activity> line in the manifest.
package com.google.zxing.client.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

public class CaptureActivity extends Activity {

    static final String NOT_AVAILABLE = "Scanning is not available";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toast.makeText(this, NOT_AVAILABLE, Toast.LENGTH_SHORT).show();
        setResult(RESULT_CANCELED);
        finish();
    }
}
