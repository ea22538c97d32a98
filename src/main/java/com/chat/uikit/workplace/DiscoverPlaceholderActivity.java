package com.chat.uikit.workplace;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/** A discover entry that has no screen of its own: shows the entry's title (WorkplaceFragment puts it under ""). */
public class DiscoverPlaceholderActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText(getIntent().getStringExtra(""));
        setContentView(title);
    }
}
