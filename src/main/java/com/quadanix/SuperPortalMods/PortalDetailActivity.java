/*
 * Reads the three extras from MainActivity in onCreate and keeps them in fields so that the next
 * button's handler can pass them on. The image is looked up by a name built from the index. The
 * options menu behaves like MainActivity's: it hides the privacy item when the shared preference
 * flag is true, and the other item opens a URI taken from resources. Exceptions from either action
 * are caught and ignored.
 */
package com.quadanix.SuperPortalMods;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.ump.UserMessagingPlatform;

/**
 * Shows the image and subtitle for the portal picked on the home screen, then forwards the same
 * three extras to DownloadActivity.
 */
public class PortalDetailActivity extends AppCompatActivity {
    String portalIndex, portalTitle, portalSubtitle;
    private Button nextButton;
    /**
     * Same file name and key as in MainActivity, so one stored flag hides the privacy item on both
     * screens.
     */
    public static final String PREFS_NAME = "lxe17uecbgyp";

    private static final String PREFS_DISABLED_KEY = "disabled_lxe17uecbgyp";


    private void showPrivacyOptions() {
        UserMessagingPlatform.showPrivacyOptionsForm(
                PortalDetailActivity.this,
                formError -> {
                });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.accl0tzs3lk6b3, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any id other than the two handled still returns true.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.vjfwqbveidppvx) {
            try {
                showPrivacyOptions();
            }
            catch (Exception e){

            }
        }
        else if (id == R.id.zqrbc956qy9wyby5){
            Uri marketUri = Uri.parse(PortalDetailActivity.this.getString(R.string.jc4vxqylxwppmrwo9));
            try {
                Intent detailsIntent = new Intent(Intent.ACTION_VIEW, marketUri);
                startActivity(detailsIntent);
            }
            catch (Exception e){

            }
        }

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The flag defaults to false, so the privacy item stays visible until the flag is stored
        // as true.
        MenuItem privacyMenuItem = menu.findItem(R.id.vjfwqbveidppvx);
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        boolean disabled = prefs.getBoolean(PREFS_DISABLED_KEY, false);
        if(disabled) {
            privacyMenuItem.setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jyk2xamxwha7bfc);

        // These keys must match the ones MainActivity puts; getStringExtra yields null for an
        // extra that is absent.
        portalTitle = getIntent().getStringExtra("ujy7teln");
        portalSubtitle = getIntent().getStringExtra("pgii4lad");
        portalIndex = getIntent().getStringExtra("Kfqiwme3");

        nextButton = findViewById(R.id.ejpv28c3klvu91);

        ImageView imageView = findViewById(R.id.loebixcekd8aoi);
        // For portalIndex "3" the name becomes x9enh4ii6yh3one. getIdentifier resolves it among
        // this package's drawables at run time, so each index needs a drawable with that exact
        // name.
        String resName = "x9enh4ii6yh" + portalIndex + "one"; //String of the image name
        int drawableResourceId = getResources().getIdentifier(resName,
                "drawable", this.getPackageName());
        imageView.setImageResource(drawableResourceId);

        TextView subText = findViewById(R.id.ofo37fodiobj);
        subText.setText(portalSubtitle);

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent;
                // The title is not displayed on this screen, but it is still forwarded with the
                // other two extras under the same keys.
                intent = new Intent(PortalDetailActivity.this, DownloadActivity.class);
                intent.putExtra("ujy7teln",portalTitle);
                intent.putExtra("pgii4lad",portalSubtitle);
                intent.putExtra("Kfqiwme3",portalIndex);
                startActivity(intent);
            }
        });
    }
}
