/*
 * Popup for a single setting, whether news shows images, kept as the boolean "showImagesInNews" in
 * the private "SettingsPreferences" store. onCreate sizes the window and sets the checkbox from
 * the stored value, false when the key is absent. onClickSave writes the checkbox back and
 * finishes with RESULT_OK and a "result" extra of "saved"; onClickCancel finishes with
 * RESULT_CANCELED and writes nothing.
 */
package com.news.paoknews;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.Toolbar;

public class PopupSettingsActivity extends AppCompatActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_popup_settings);

        Toolbar mToolbar = findViewById(R.id.popup_settings_toolbar);
        setSupportActionBar(mToolbar);
        mToolbar.setLogo(R.drawable.ic_action_settings);
        setTitle(R.string.popup_settings_title);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int width = dm.widthPixels;
        int height = dm.heightPixels;

        // Same popup size as the other popups: 80% of screen width by 60% of height.
        this.getWindow().setLayout((int) (width * .8), (int) (height * .6));

        SharedPreferences preferences = getSharedPreferences("SettingsPreferences", MODE_PRIVATE);
        AppCompatCheckBox showPics = findViewById(R.id.popup_settings_chk_show_pics);
        showPics.setChecked(preferences.getBoolean("showImagesInNews",false));
    }

    public void onClickCancel(View v){
        // An empty intent, so a caller reading the "result" extra finds none on cancel.
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }

    public void onClickSave(View v){
        SharedPreferences preferences = getSharedPreferences("SettingsPreferences", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        AppCompatCheckBox showPics = findViewById(R.id.popup_settings_chk_show_pics);
        editor.putBoolean("showImagesInNews",showPics.isChecked());
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // code reading them after finish already sees the new value.
        editor.apply();

        Intent resultIntent = new Intent();
        resultIntent.putExtra("result", "saved");
        setResult(RESULT_OK, resultIntent);
        finish();
    }
}
