package com.chat.scan;

import androidx.appcompat.app.AppCompatActivity;

/** The scan screen, as its callers show it: the workplace's scan entry opens it; nothing it does is shown by them. */
public class WKScanActivity extends AppCompatActivity {
}
