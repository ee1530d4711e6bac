/*
 * Builds a QR code and a Code 128 barcode from form input and lets the user save or share each
 * image. onCreateView inflates the form and hands it to bindViews, which looks up the views, picks
 * the starting input panel from the launch intent and wires the buttons. Pressing generate runs
 * generateCode, which fills qrBitmap from the chosen payload and then barBitmap from
 * MainActivity's title text. The save and share buttons read those two bitmap fields, so they hold
 * images only after a generate has succeeded. The panel layouts and selectedType are static, so
 * every instance of the fragment shares them.
 */
package com.syderix.qrcode.generator;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.syderix.qrcode.Activities.MainActivity;
import com.syderix.qrcode.rerader.generator.gs.R;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class GeneratorFragment extends Fragment {
    /**
     * Static, so all instances share these panels, and each bindViews call overwrites them with
     * the views of the newest layout.
     */
    static LinearLayout addressBookView, phoneView, smsView,  textView, wifiView, urlView, geoView, emailView;
    LinearLayout spinnerLayout;
    ScrollView scrollContainer;
    EditText wifiPasswordEdit, wifiSsidEdit, latitudeEdit, longitudeEdit, textEdit, smsBodyEdit, smsPhoneEdit, urlEdit, phoneEdit, geoDetailEdit, emailEdit;
    EditText nameEdit, companyEdit, memoEdit, addressEdit, contactPhoneEdit, contactEmailEdit, contactAddressEdit, websiteEdit;
    private RelativeLayout barCodeLayout;
    private ImageButton qrShareButton, qrSaveButton, barSaveButton, barShareButton, generateButton;
    private RelativeLayout qrCodeLayout;
    /**
     * One writer serves both encodes; each call passes its own format, so the QR and barcode steps
     * never share settings through it.
     */
    MultiFormatWriter qrWriter = new MultiFormatWriter();
    /**
     * Set to 5 only when the screen opens from a shared plain text; the QR switch takes its case
     * from GeneratorFragment2.payloadType(), not from this field.
     */
    static int selectedType;
    Spinner typeSpinner;
    /**
     * Null until the matching generate step first succeeds; the save and share listeners pass them
     * on as they are, so a click before generating hands on null.
     */
    Bitmap qrBitmap, barBitmap;

    /**
     * The QR code is generated first, then the barcode, on every API
     * level. Both calls share one try block, so an exception from the QR step also skips the
     * barcode. The exception is printed and told to the user.
     */
    private void generateCode() {
        try {
            generateQrCode();
            generateBarcode();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Could not generate the code", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The window is found through the view's token, so the view must be attached to a window;
     * context must be non-null to reach the input method service.
     */
    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


    /**
     * Must run on the freshly inflated layout before any click, since every listener and both
     * generate steps use the fields assigned here.
     */
    private void bindViews(View view) {
        generateButton = view.findViewById(R.id.generate);
        // The same button gets a second listener further down, which replaces this one; both only
        // call generateCode.
        generateButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                generateCode();
            }
        });
        addressBookView = view.findViewById(R.id.addressbook_view);
        phoneView = view.findViewById(R.id.phone_view);
        smsView = view.findViewById(R.id.sms_view);
        textView = view.findViewById(R.id.text_view);
        wifiView = view.findViewById(R.id.wifi_view);
        urlView = view.findViewById(R.id.url_view);
        emailView = view.findViewById(R.id.email_view);
        geoView = view.findViewById(R.id.geo_view);
        EditText titleEdit  = view.findViewById(R.id.title_edit);
        emailEdit = view.findViewById(R.id.edit_emailaddress);
        geoDetailEdit = view.findViewById(R.id.edit_detail);
        phoneEdit = view.findViewById(R.id.edit_phonenumber);
        smsPhoneEdit = view.findViewById(R.id.edit_sms_phoe);
        smsBodyEdit = view.findViewById(R.id.edit_body);
        textEdit = view.findViewById(R.id.edit_text);
        urlEdit = view.findViewById(R.id.edit_url);
        wifiSsidEdit = view.findViewById(R.id.edit_ssi);
        wifiPasswordEdit = view.findViewById(R.id.edit_password_wif);
        spinnerLayout = view.findViewById(R.id.spinner11);
        typeSpinner = view.findViewById(R.id.type_spinner);
        latitudeEdit = view.findViewById(R.id.edit_latitude);
        longitudeEdit = view.findViewById(R.id.edit_long);

        EditText descriptionEdit  = view.findViewById(R.id.description_edit);
        EditText orgEdit  = view.findViewById(R.id.org_edit);
        EditText statusEdit  = view.findViewById(R.id.status_edit);

        nameEdit = view.findViewById(R.id.edit_name);
        contactAddressEdit = view.findViewById(R.id.edit_cobtact_address);
        addressEdit = view.findViewById(R.id.edit_address);
        companyEdit = view.findViewById(R.id.edit_company);
        contactEmailEdit = view.findViewById(R.id.edit_contact_email);
        memoEdit = view.findViewById(R.id.edit_memo);
        contactPhoneEdit = view.findViewById(R.id.edit_phone);
        websiteEdit = view.findViewById(R.id.edit_webiste);
        EditText editTitle = view.findViewById(R.id.edit_title);
        scrollContainer = view.findViewById(R.id.container);
        qrCodeLayout = view.findViewById(R.id.qr_code);
        barCodeLayout = view.findViewById(R.id.bar_code);



        // Both result images start hidden; each generate step reveals its own layout once the
        // bitmap exists.
        qrCodeLayout.setVisibility(View.GONE);
        barCodeLayout.setVisibility(View.GONE);
        generateButton = view.findViewById(R.id.generate);
        qrSaveButton = view.findViewById(R.id.qr_save);
        qrShareButton = view.findViewById(R.id.qr_share);
        barSaveButton = view.findViewById(R.id.bar_save);
        barShareButton = view.findViewById(R.id.bar_share);

        generateButton.setVisibility(View.VISIBLE);
        scrollContainer.setVisibility(View.VISIBLE);
        addressBookView.setVisibility(View.VISIBLE);

        // The host activity's launch intent picks the starting panel: a shared plain text opens
        // the text form with the shared text already filled in.
        Intent intent = getActivity().getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        // A send intent with any other MIME type, or with no type, falls through both branches and
        // leaves the panels as set above.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if ("text/plain".equals(type)) {
                addressBookView.setVisibility(View.GONE);

                smsView.setVisibility(View.GONE);
                textView.setVisibility(View.VISIBLE);
                phoneView.setVisibility(View.GONE);
                wifiView.setVisibility(View.GONE);
                urlView.setVisibility(View.GONE);
                geoView.setVisibility(View.GONE);
                emailView.setVisibility(View.GONE);
                // MainActivity.titleView is also the text that generateBarcode encodes, so after a
                // shared text the barcode holds "TEXT".
                MainActivity.titleView.setText("TEXT");
                textEdit.setText(intent.getStringExtra(Intent.EXTRA_TEXT));
                // 5 is the index generateQrCode's switch uses for plain text; the spinner is moved
                // to the same position.
                selectedType = 5;
                typeSpinner.setSelection(5);
            }
        } else {
            smsView.setVisibility(View.GONE);

            textView.setVisibility(View.GONE);
            phoneView.setVisibility(View.GONE);
            wifiView.setVisibility(View.GONE);
            urlView.setVisibility(View.GONE);
            geoView.setVisibility(View.GONE);
            emailView.setVisibility(View.GONE);
        }
        // Runs on every path after the intent check, so binding ends with the email panel as the
        // only visible input panel.
        addressBookView.setVisibility(View.GONE);
        smsView.setVisibility(View.GONE);
        textView.setVisibility(View.GONE);
        phoneView.setVisibility(View.GONE);
        wifiView.setVisibility(View.GONE);
        urlView.setVisibility(View.GONE);
        geoView.setVisibility(View.GONE);
        emailView.setVisibility(View.VISIBLE);

        generateButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                generateCode();
            }
        });




       // The stamp is taken at each save, so names follow the ddMMyyyy_HHmmss pattern, e.g.
       // "QR-" plus 15 characters
       // plus ".jpg".
       SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyy_HHmmss");

        // Share and save read the bitmap field when clicked, not when wired, so they always use
        // the latest generated image.
        qrShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareBitmap(qrBitmap);
            }
        });


        qrSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // sdf is shared by both save listeners; its stamp includes seconds, unlike the
                    // minute-level stamp that shareBitmap builds.
                    saveImage(qrBitmap, "QR-"+sdf.format(new Date()) +".jpg");
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "Could not save the image", Toast.LENGTH_LONG).show();
                }
            }
        });


        barSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    saveImage(barBitmap, "Bar-"+sdf.format(new Date()) +".jpg");
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "Could not save the image", Toast.LENGTH_LONG).show();
                }
            }
        });



        barShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareBitmap(barBitmap);
            }
        });
    }

    /**
     * Writes bitmap as a PNG to shared storage under name, through the MediaStore from Android 10
     * (Q) on and as a plain file below it. A null Uri or a failed write surfaces as IOException,
     * which the save buttons turn into a toast; bitmap must be non-null.
     */
    private void saveImage(Bitmap bitmap, String name) throws IOException {
        OutputStream fos;

        // From API 29 the image goes in as a MediaStore row: DISPLAY_NAME is the given name
        // unchanged, and RELATIVE_PATH puts it in a PICTURES folder under DCIM.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentResolver resolver = getActivity().getContentResolver();
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/PICTURES");
            Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            // insert returns null when the provider refuses the row; raising IOException sends
            // that to the caller's catch rather than failing later on a null stream.
            if (imageUri == null) {
                throw new IOException("The image store took no new image");
            }
            fos = resolver.openOutputStream(imageUri);
        } else {
            // Older versions write a real file into a QR_CODE_ folder in the public DCIM
            // directory, creating the folder on first use; the file name is the given name with
            // ".png" appended.
            String imagesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString() + File.separator + "QR_CODE_";
            File file = new File(imagesDir);
            if (!file.exists()) {
                file.mkdir();
            }
            File image = new File(imagesDir, name + ".png");
            fos = new FileOutputStream(image);
            Toast.makeText(getActivity(), "File Saved at!!!" + "null", Toast.LENGTH_LONG).show();
        }

        // Android ignores the quality argument for lossless PNG, so 100 changes nothing; flush and
        // close finish the write on both paths.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        fos.flush();
        fos.close();

    }


    /**
     * Inflates without attaching, since the fragment framework adds the returned view itself, and
     * binds at once so every field is set before the view is shown.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_qr_generator_items, container, false);
        bindViews(v);

        return v;
    }


    @Override
    public void onResume() {
        super.onResume();

    }



    /**
     * Encodes the current text of MainActivity.titleView, not any form field, as a 400 by 170 Code
     * 128 image, stores it in barBitmap and shows it as the barcode layout's background. Called
     * from generateCode, any exception here lands in that method's catch after the QR image is
     * already shown.
     */
    public void  generateBarcode() throws WriterException {
        BitMatrix bitMatrix = qrWriter.encode(MainActivity.titleView.getText().toString(), BarcodeFormat.CODE_128,400, 170, null);
        BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
        barBitmap = barcodeEncoder.createBitmap(bitMatrix);
        BitmapDrawable d = new BitmapDrawable(getResources(), barBitmap);
        barCodeLayout.setBackground(d);
        barCodeLayout.setVisibility(View.VISIBLE);
    }



    /**
     * Builds all eight payload strings on every call, then encodes one of them chosen by
     * GeneratorFragment2.payloadType(): 0 contact, 1 geo, 2 email, 3 phone, 4 SMS, 5 text, 6 URL, 7
     * Wi-Fi. An empty field still yields its prefix, e.g. "tel:" with no number. Any other type
     * value throws IllegalStateException, which generateCode catches.
     */
    public void generateQrCode() throws WriterException {
        // Every field ends with ';' and the record ends with one more, and ADR joins the two
        // address fields with no separator: a name of "Lab" with all else empty gives
        // "MECARD:N:Lab;ORG:;TEL:;URL:;EMAIL:;ADR:;NOTE:;;".
        String contactText =
                "MECARD:"
                        + "N:" + nameEdit.getText().toString() + ';'
                        + "ORG:" + companyEdit.getText().toString() + ';'
                        + "TEL:" + contactPhoneEdit.getText().toString() + ';'
                        + "URL:" + websiteEdit.getText().toString() + ';'
                        + "EMAIL:" + contactEmailEdit.getText().toString() + ';'
                        + "ADR:" + contactAddressEdit.getText().toString() + addressEdit.getText().toString() + ';'
                        + "NOTE:" + memoEdit.getText().toString() + ';'
                        + ';';

        String emailText = "mailto:" + emailEdit.getText().toString();
        // Latitude and longitude are joined by a comma and the detail becomes the query: 1.5, 2
        // and "Park" give "geo:1.5,2?q=Park".
        String geoText = "geo:" + latitudeEdit.getText().toString() + "," + longitudeEdit.getText().toString() + "?q=" + geoDetailEdit.getText().toString();
        String phoneText = "tel:" + phoneEdit.getText().toString();
        // Number and body are split by a colon: 555 and "Hi" give "smsto:555:Hi".
        String smsText = "smsto:" + smsPhoneEdit.getText().toString() + ":" + smsBodyEdit.getText().toString();
        // Plain text and URL go to the encoder exactly as typed, with no prefix added.
        String plainText = textEdit.getText().toString();
        String urlText = urlEdit.getText().toString();
        // The security type is fixed to WPA whatever the network uses.
        String wiFiText = "WIFI:"
                + "S:" + wifiSsidEdit.getText().toString() + ';'
                + "T:WPA" + ';'
                + "P:" + wifiPasswordEdit.getText().toString() + ';';
        BitMatrix bitMatrix;

        // Every case asks for a 350 by 300 matrix, so the QR image has the same size whatever the
        // payload type.
        switch (GeneratorFragment2.payloadType()) {
            case 0:
                bitMatrix = qrWriter.encode(contactText, BarcodeFormat.QR_CODE, 350, 300);
                break;

            case 1:
                bitMatrix = qrWriter.encode(geoText, BarcodeFormat.QR_CODE, 350, 300);
                break;

            case 2:
                bitMatrix = qrWriter.encode(emailText, BarcodeFormat.QR_CODE, 350, 300);
                break;

            case 3:
                bitMatrix = qrWriter.encode(phoneText, BarcodeFormat.QR_CODE, 350, 300);
                break;

            case 4:
                bitMatrix = qrWriter.encode(smsText, BarcodeFormat.QR_CODE, 350, 300);
                break;

            case 5:
                bitMatrix = qrWriter.encode(plainText, BarcodeFormat.QR_CODE, 350, 300);
                break;

            case 6:
                bitMatrix = qrWriter.encode(urlText, BarcodeFormat.QR_CODE, 350, 300);
                break;

            case 7:
                bitMatrix = qrWriter.encode(wiFiText, BarcodeFormat.QR_CODE, 350, 300);
                break;

            default:
                throw new IllegalStateException("Unexpected value: " + selectedType);
        }

        // The screen switches from form to result only after encoding succeeded; an exception
        // above leaves the form, generate button and spinner visible.
        BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
        qrBitmap = barcodeEncoder.createBitmap(bitMatrix);
        BitmapDrawable d = new BitmapDrawable(getResources(), qrBitmap);
        qrCodeLayout.setBackground(d);
        qrCodeLayout.setVisibility(View.VISIBLE);
        generateButton.setVisibility(View.GONE);
        scrollContainer.setVisibility(View.GONE);
        // generateButton stays attached while GONE, so it still holds the window token that names
        // the window whose keyboard is closed.
        GeneratorFragment. hideKeyboard(getActivity(), generateButton);
        spinnerLayout.setVisibility(View.GONE);

    }


    /**
     * Inserts image into the device media store with insertImage, then offers the returned Uri to
     * apps that accept ACTION_SEND through a chooser titled "Share". QR and barcode shares both
     * use the "QR-" name with a minute-level stamp, "QR-" plus 13 characters plus ".jpg", and each
     * share adds another media entry. A null path stops with a toast before any intent is built.
     */
    public void shareBitmap(Bitmap image) {
        String path = null;
        SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyy_HHmm");
        String currentDateandTime = sdf.format(new Date());
        String fileName = "QR-"+currentDateandTime+".jpg";
        path = MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), image, fileName, "QR code Generated");
        if (path == null) {
            Toast.makeText(getActivity(), "Could not save the image", Toast.LENGTH_LONG).show();
            return;
        }

        Uri uri = Uri.parse(path);
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("image/jpg");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(shareIntent, "Share"));
    }

}
