/*
 * Loads match and package data from a JSON endpoint, fetches two team images, and hosts the
 * drawer-selected fragments that get this data. onCreate sets up the toolbar, menu and drawer,
 * hides the drawer layout, and runs DataLoadTask if a network is connected. DataLoadTask reads the
 * response as text and parses its "acf" object into packageTexts and matchInfo. It then has
 * Picasso load both team images into their views. Only when both views hold an image is the dialog
 * dismissed, the layout shown and MainFragment opened. goToFragment copies both views' bitmaps
 * into every fragment's arguments.
 */
package com.belnebex.hub.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.belnebex.hub.views.DuoDrawerLayout;
import com.belnebex.hub.views.DuoMenuView;
import com.belnebex.hub.widgets.DuoDrawerToggle;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements DuoMenuView.OnMenuClickListener {

    /**
     * Diamond, gold and silver package texts, in that order. onPostExecute fills them and passes
     * them to PackageFragment.
     */
    String[] packageTexts = new String[3];
    /**
     * Match data in the index order that MainFragment reads: 0 top text, 1 contact number, 2 and 3
     * team names, 4 and 5 match descriptions.
     */
    String[] matchInfo = new String[6];
    String[] aboutData;
    private ViewHolder mViewHolder;
    private MenuAdapter mMenuAdapter;
    private ArrayList<String> mTitles = new ArrayList<>();
    /**
     * One dialog serves the whole load. onPreExecute shows it, and it is dismissed once both
     * images are in place, on any load or parse error, and in onDestroy.
     */
    private ProgressDialog pd;
    DuoDrawerLayout drawerLayout;
    /**
     * Set from the JSON "number" field and copied into matchInfo[1], which MainFragment uses for
     * its WhatsApp and contact actions.
     */
    private String WhatsappNumber = "";
    ImageView teamImage1View;
    ImageView teamImage2View;

    /**
     * Re-encodes the view's current bitmap as lossless PNG; the quality argument has no effect for
     * PNG. The view must hold a BitmapDrawable whose bitmap is set, or the cast or getBitmap call
     * fails.
     */
    private byte[] ConvertImageviewToByteArray(ImageView imageView){
        Bitmap bitmap = ((BitmapDrawable)imageView.getDrawable()).getBitmap();
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }

    /**
     * Both team images go through this method with the same callback body. Whichever load finishes
     * second finds both views filled, and that load reveals the UI. A failure in either load
     * dismisses the dialog and shows the exception text, and the drawer stays hidden.
     */
    private void GetUrlImageToImageView(final String getUrl, final ImageView imageView){
        // No usable image URL: fall back to the bundled ball image
        RequestCreator request = (getUrl.equals("false") || getUrl.isEmpty())
                ? Picasso.get().load(R.drawable.ball) : Picasso.get().load(getUrl);
        request.into(imageView, new Callback() {
            @Override
            public void onSuccess() {
                // Example: image 1 arrives while image 2's view is still empty, so only the log
                // runs. When image 2 arrives, both checks pass and MainFragment opens once.
                if(hasImage(teamImage1View) && hasImage(teamImage2View)){
                    pd.dismiss();
                    drawerLayout.setVisibility(View.VISIBLE);
                    Log.d("ImageViewTeamImage2Main", "ImageViewTeamImage2Main.getDrawable() was ## NOT ## NULL");
                    goToFragment(new MainFragment(), false, matchInfo);
                }
                else {
                    Log.d("ImageViewTeamImage2Main", "ImageViewTeamImage2Main.getDrawable() was NULL");
                }
            }
            @Override
            public void onError(Exception e) {
                Log.d("Picasso onError: ", e.toString());
                pd.dismiss();
                Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * True only when an active network reports itself connected. This checks the device's link,
     * not whether the data endpoint can be reached.
     */
    private boolean IsNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ActiveNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return ActiveNetworkInfo != null && ActiveNetworkInfo.isConnected();
    }

    private void goToFragment(Fragment fragment, boolean addToBackstack, String[] BundleData) {

        FrameLayout frm = findViewById(R.id.container);
        // Replaces the shown fragment, so earlier ones leave the fragment manager.
        frm.removeAllViews();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        // Every call in this class passes false, so switching menu entries never adds back-stack
        // entries.
        if (addToBackstack) {
            ft.addToBackStack(null);
        }

        // BundleData may be null, as it is for ScheduleFragment. Both images are always attached,
        // so both team views must already hold bitmaps when this runs.
        Bundle fragmentData = new Bundle();
        fragmentData.putStringArray("BundleData", BundleData);
        fragmentData.putByteArray("TeamImage1ByteArray", ConvertImageviewToByteArray(teamImage1View));
        fragmentData.putByteArray("TeamImage2ByteArray", ConvertImageviewToByteArray(teamImage2View));

        fragment.setArguments(fragmentData);
        ft.replace(R.id.container, fragment);
        // An image can arrive after the activity is stopped or destroyed, as when it is rotated.
        ft.commitAllowingStateLoss();
    }

    private void handleDrawer() {
        DuoDrawerToggle duoDrawerToggle = new DuoDrawerToggle(this,
                mViewHolder.mDuoDrawerLayout,
                mViewHolder.mToolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);

        mViewHolder.mDuoDrawerLayout.setDrawerListener(duoDrawerToggle);
        // Brings the toggle's toolbar icon into line with the drawer's current open or closed
        // state.
        duoDrawerToggle.syncState();

    }

    /**
     * A view counts as filled when it has any drawable. For a BitmapDrawable it also needs a
     * non-null bitmap, while any other drawable type counts as filled.
     */
    private boolean hasImage(@NonNull ImageView view) {
        Drawable drawable = view.getDrawable();
        boolean hasImage = (drawable != null);

        if (hasImage && (drawable instanceof BitmapDrawable)) {
            hasImage = ((BitmapDrawable)drawable).getBitmap() != null;
        }

        return hasImage;
    }

    private void handleMenu() {
        // The adapter is built from mTitles, so menu positions follow the menuOptions array order
        // that onOptionClicked switches on.
        mMenuAdapter = new MenuAdapter(mTitles);
        mViewHolder.mDuoMenuView.setOnMenuClickListener(this);
        mViewHolder.mDuoMenuView.setAdapter(mMenuAdapter);
    }

    private void handleToolbar() {
        setSupportActionBar(mViewHolder.mToolbar);
    }

    private class DataLoadTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String line = null;
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;
            try {
                URL url = new URL(params[0]);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.connect();
                InputStream inputStream = urlConnection.getInputStream();
                reader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuffer buffer = new StringBuffer();

                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                    buffer.append('\n');
                    Log.d("Response: ", "> " + line);
                }

                return buffer.toString();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Runs on success and on failure alike. The return inside the try block waits for
                // this cleanup before the value goes back.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                try {
                    if (reader != null) {
                        reader.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the download. The dialog cannot be cancelled, so it
            // stays until data arrives or an error is shown.
            pd.setMessage("Loading data..");
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected void onPostExecute(final String result) {
            try {
                try
                {
                    // Every key read below is required. A missing key throws JSONException, so the
                    // image loads never start and the drawer stays hidden.
                    JSONObject JsonObject=new JSONObject(result);
                    JSONObject acfObject = JsonObject.getJSONObject("acf");

                    String topText = acfObject.getString("top_text");
                    WhatsappNumber = acfObject.getString("number");
                    String teamImage1 = acfObject.getString("team_image_1");
                    String teamImage2 = acfObject.getString("team_image_2");
                    String teamName1 = acfObject.getString("team_name_1");
                    String teamName2 = acfObject.getString("team_name_2");
                    String matchDescription1 = acfObject.getString("match_description_1");
                    String matchDescription2 = acfObject.getString("match_description_2");
                    String packageDiamondText = acfObject.getString("package_diamond_text");
                    String packageGoldText = acfObject.getString("package_gold_text");
                    String packageSilverText = acfObject.getString("package_silver_text");

                    // Both arrays are filled before the image loads start, because the image
                    // success callback passes matchInfo to MainFragment.
                    packageTexts[0] = packageDiamondText;
                    packageTexts[1] = packageGoldText;
                    packageTexts[2] = packageSilverText;

                    matchInfo[0] = topText;
                    matchInfo[1] = WhatsappNumber;
                    matchInfo[2] = teamName1;
                    matchInfo[3] = teamName2;
                    matchInfo[4] = matchDescription1;
                    matchInfo[5] = matchDescription2;

                    GetUrlImageToImageView(teamImage1, teamImage1View);
                    GetUrlImageToImageView(teamImage2, teamImage2View);

                }catch (JSONException e)
                {
                    // A JSON error ends the load here: the dialog is dismissed and the parser's
                    // message is shown.
                    if (pd != null && pd.isShowing()) {
                        pd.dismiss();
                    }
                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
            catch(Exception e)
            {
                // Catches anything the inner handler does not, so every failure in onPostExecute
                // ends with the dialog dismissed and a toast.
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
                Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Created before the task runs, because onPreExecute and the Picasso callbacks both use
        // it.
        pd = new ProgressDialog(MainActivity.this);

        drawerLayout = findViewById(R.id.drawer);
        // The layout stays hidden until both team images load. This keeps the menu from opening
        // fragments before goToFragment can read bitmaps from the image views.
        drawerLayout.setVisibility(View.GONE);

        teamImage1View = findViewById(R.id.TeamImage1Main);
        teamImage2View = findViewById(R.id.TeamImage2Main);

        mTitles = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.menuOptions)));

        // ViewHolder's constructor calls findViewById, so it must be built after setContentView.
        // The toolbar, menu and drawer setup all read from it.
        mViewHolder = new ViewHolder();
        handleToolbar();
        handleMenu();
        handleDrawer();
        // Marks the first entry as selected and uses it as the title, matching the MainFragment
        // that opens after loading.
        mMenuAdapter.setViewSelected(0, true);
        setTitle(mTitles.get(0));

        // With no connection no task runs, so the dialog never appears and the drawer layout stays
        // hidden.
        if (IsNetworkAvailable()) {
            new DataLoadTask().execute("https://sports-tips.example/wp-json/acf/v3/posts/484");
        }
        else {
            Toast.makeText(getApplicationContext(), "Please check internet connection", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the dialog's window from outliving the activity.
        pd.dismiss();
        super.onDestroy();
    }

    @Override
    public void onFooterClicked() {

    }

    @Override
    public void onHeaderClicked() {

    }

    /**
     * Position follows the menuOptions order: 0 main, 1 packages, 2 about, 3 schedule. Any other
     * position falls back to main.
     */
    @Override
    public void onOptionClicked(int position, Object objectClicked) {
        // Set the toolbar title
        setTitle(mTitles.get(position));

        // Set the right options selected
        mMenuAdapter.setViewSelected(position, true);

        // Navigate to the right fragment
        switch (position) {
            case 0:
                goToFragment(new MainFragment(), false, matchInfo);
                break;
            case 1:
                goToFragment(new PackageFragment(), false, packageTexts);
                break;
            case 2:
                // AboutFragment loads its own page and never reads the arguments it is given.
                goToFragment(new AboutFragment(), false, aboutData);
                break;
            case 3:
                // ScheduleFragment gets no string array; only the two team images go into its
                // bundle.
                goToFragment(new ScheduleFragment(), false, null);
                break;
            default:
                goToFragment(new MainFragment(), false, matchInfo);
                break;
        }

        Log.i("Position", String.valueOf(position));

        // Close the drawer
        mViewHolder.mDuoDrawerLayout.closeDrawer();
    }

    public void SetFragmentTextView(String ViewValue, int Id) {
        // Works on whichever fragment is in the container at the time. Id must belong to that
        // fragment's layout, and the fragment's view must already exist.
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.container);
        // get your TextView via the fragment's view
        assert currentFragment != null;
        TextView tv = currentFragment.getView().findViewById(Id);
        // set the value of tv
        tv.setText(ViewValue);
    }

    /**
     * Looks up the drawer layout, its menu view and the toolbar once, so the setup methods and
     * onOptionClicked can share them.
     */
    private class ViewHolder {
        private DuoDrawerLayout mDuoDrawerLayout;
        private DuoMenuView mDuoMenuView;
        private Toolbar mToolbar;

        ViewHolder() {
            mDuoDrawerLayout = findViewById(R.id.drawer);
            mDuoMenuView = (DuoMenuView) mDuoDrawerLayout.getMenuView();
            mToolbar = findViewById(R.id.toolbar);
        }
    }

}
