/*
 * Shows the match data and the two team images that the activity passes in its arguments, and
 * offers two actions on the contact number. onCreateView reads the image byte arrays and the
 * string array from the arguments and fills six text views from bundleData indices 0 to 5. It
 * decodes both images at 500 by 500, connects one button to a WhatsApp chat and the other to a
 * new-contact screen, and makes the number blink. Both actions read bundleData[1], so they need
 * the fields that onCreateView fills.
 */
package com.belnebex.hub.app;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

public class MainFragment extends Fragment {

    byte[] teamImage1Bytes;
    byte[] teamImage2Bytes;
    String[] bundleData;

    private void OpenWhatsApp()
    {
        // An app counts as installed when PackageManager returns info for its package name.
        boolean isWhatsappInstalled = WhatsAppInstalledOrNot("com.whatsapp");

        String WhatsAppNumber = bundleData[1];
        String FullNumber = "91" + WhatsAppNumber;
        Intent myIntent;

        if (isWhatsappInstalled)
        {
            myIntent = new Intent(Intent.ACTION_MAIN);
            // Targets the app's conversation activity directly and passes the chat id in the "jid"
            // extra.
            myIntent.setComponent(new ComponentName("com.whatsapp", "com.whatsapp.Conversation"));
            myIntent.putExtra("jid", PhoneNumberUtils.stripSeparators(FullNumber) + "@s.whatsapp.net");
        }
        else
        {
            // Without the app, the intent opens its store listing through the market scheme, and a
            // toast asks the user to install it.
            Uri uri = Uri.parse("market://details?id=com.whatsapp");
            myIntent = new Intent(Intent.ACTION_VIEW, uri);
            Toast.makeText(getActivity(), "Please install WhatsApp from play store", Toast.LENGTH_LONG).show();
        }

        startActivity(myIntent);
    }

    private void SaveNumberToDevice()
    {
        String phone = bundleData[1];

        // Opens the system contact editor for a new raw contact, prefilled with a fixed display
        // name and the current number.
        Intent intent = new Intent(Intent.ACTION_INSERT);
        intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);

        intent.putExtra(ContactsContract.Intents.Insert.NAME, "Sports Tips")
                .putExtra(ContactsContract.Intents.Insert.PHONE, phone);
        startActivityForResult(intent, 1);
    }

    /**
     * Decodes the PNG bytes produced by the activity's goToFragment and scales them to exactly 500
     * by 500 without filtering, so the aspect ratio is not kept. The bytes must be non-null.
     */
    private void SetBitmapFromByteArray(byte[] bytes, ImageView imageView) {
        Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        Bitmap resized = Bitmap.createScaledBitmap(bmp, 500, 500, false);

        imageView.setImageBitmap(resized);
    }

    private boolean WhatsAppInstalledOrNot(String packageName) {
        PackageManager pm = getActivity().getPackageManager();
        boolean app_installed;
        try {
            // A missing package throws NameNotFoundException, and that exception is the
            // not-installed signal.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        assert getArguments() != null;

        // All three fields are read together, but only when the first image array is present. The
        // activity's goToFragment always supplies it.
        if (getArguments().getByteArray("TeamImage1ByteArray") != null) {
            teamImage1Bytes = getArguments().getByteArray("TeamImage1ByteArray");
            teamImage2Bytes = getArguments().getByteArray("TeamImage2ByteArray");
            bundleData = getArguments().getStringArray("BundleData");
        }

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_main,container,false);

        TextView TextViewTop = rootView.findViewById(R.id.TextViewTop);
        TextView TextViewNumber = rootView.findViewById(R.id.TextViewNumber);
        TextView TextViewTeam1 = rootView.findViewById(R.id.TeamName1);
        TextView TextViewTeam2 = rootView.findViewById(R.id.TeamName2);
        TextView TextViewMatchDesc1 = rootView.findViewById(R.id.TextViewMatchDesc1);
        TextView TextViewMatchDesc2 = rootView.findViewById(R.id.TextViewMatchDesc2);
        ImageView ImageViewTeamImage1 = rootView.findViewById(R.id.TeamImage1);
        ImageView ImageViewTeamImage2 = rootView.findViewById(R.id.TeamImage2);
        Button ButtonWinner = rootView.findViewById(R.id.ButtonWinner);
        Button ButtonSaveNumber = rootView.findViewById(R.id.ButtonSaveNumber);

        // Each field turns the two-character sequence backslash-n in the JSON text into a real
        // line break. For example, a top text holding "Today" backslash-n "Match" shows on two
        // lines.
        TextViewTop.setText(bundleData[0].replace("\\n", System.getProperty("line.separator")));
        TextViewNumber.setText(bundleData[1].replace("\\n", System.getProperty("line.separator")));
        TextViewTeam1.setText(bundleData[2].replace("\\n", System.getProperty("line.separator")));
        TextViewTeam2.setText(bundleData[3].replace("\\n", System.getProperty("line.separator")));
        TextViewMatchDesc1.setText(bundleData[4].replace("\\n", System.getProperty("line.separator")));
        TextViewMatchDesc2.setText(bundleData[5].replace("\\n", System.getProperty("line.separator")));

        SetBitmapFromByteArray(teamImage1Bytes, ImageViewTeamImage1);
        SetBitmapFromByteArray(teamImage2Bytes, ImageViewTeamImage2);

        // Both listeners call methods that read bundleData[1] at click time, so they pick up the
        // number loaded above.
        ButtonWinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenWhatsApp();
            }
        });

        ButtonSaveNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SaveNumberToDevice();
            }
        });

        // Blink the number a few times to draw attention to it
        Animation animation = new AlphaAnimation(0.00f, 1.00f);
        // The first pass fades in over 800 ms after a 20 ms delay. REVERSE with 5 repeats then
        // gives six passes of 800 ms in all, about 4.8 s, and the last pass fades out. Because
        // fillAfter is left unset, the text returns to full opacity when the animation ends.
        animation.setDuration(800);
        animation.setStartOffset(20);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(5);

        TextViewNumber.startAnimation(animation);

        return rootView;
    }
}
