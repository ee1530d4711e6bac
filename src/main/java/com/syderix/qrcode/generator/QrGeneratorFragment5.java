/*
 * Builds a QR code and a CODE_128 barcode from form fields, shows them, and lets the user save or
 * share either image. onCreateView inflates the layout and hands it to bindViews, which finds the
 * views, picks which input section is visible and wires every button. The generate button runs
 * generateCode, which fills qrBitmap and barBitmap and shows each as a layout background. The save
 * and share buttons read those two fields later, so they act on whatever the last successful
 * generation left there. The QR payload is chosen by GeneratorFragment2.payloadType(), while the
 * barcode encodes the text of MainActivity.titleView.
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
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class QrGeneratorFragment5 extends Fragment {

    private ImageButton qrShareButton;
    private ImageButton qrSaveButton;
    private ImageButton barSaveButton;
    private ImageButton barShareButton;
    Spinner typeSpinner;
    LinearLayout spinnerLayout;
    private RelativeLayout qrCodeLayout;
    private RelativeLayout barCodeLayout;
    ScrollView scrollView;
    /**
     * Static, so one value is shared by every instance; bindViews sets it to 5 when shared plain
     * text arrives.
     */
    static int selectedType;
    /**
     * Static references to the section layouts of the form; each call to bindViews overwrites them
     * with the sections of the view it was given.
     */
    static LinearLayout addressBookView,phoneView,smsView,textView,wifiView,urlView,geoView,emailView;
    /**
     * One writer is reused for both the QR code and the barcode.
     */
    MultiFormatWriter writer = new MultiFormatWriter();

    EditText nameEdit, companyEdit, contactPhoneEdit, contactEmailEdit, contactAddressEdit, addressEdit, memoEdit, websiteEdit, emailEdit,phoneEdit,smsBodyEdit,textEdit,urlEdit,wifiPasswordEdit;
    EditText ssidEdit,latitudeEdit,longitudeEdit,detailEdit,smsPhoneEdit;
    /**
     * The QR code is made first and both codes share one try block, so a QR failure skips the
     * barcode. Failures, including empty text rejected by the writer, are printed and told to the
     * user, and the previous bitmaps and layouts stay as they were.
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
     * Any view attached to the window will do, because only its window token is passed to the
     * input method manager; generateQrCode passes the generate button.
     */
    public static void hideKeyboard(Context context, View editText) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    private ImageButton qrGenerateButton;
    /**
     * Both stay null until the matching generate step succeeds; the save and share listeners read
     * these fields when clicked, not when wired.
     */
    Bitmap qrBitmap,barBitmap;
    private void bindViews(View view) {
        qrGenerateButton = view.findViewById(R.id.generate);
        // This listener is replaced further down by one that makes the same generateCode call.
        qrGenerateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            generateCode();
            }
        });
        addressBookView =(LinearLayout) view.findViewById(R.id.addressbook_view);
        phoneView =(LinearLayout) view.findViewById(R.id.phone_view);
        smsView =(LinearLayout) view.findViewById(R.id.sms_view);
        textView =(LinearLayout) view.findViewById(R.id.text_view);
        wifiView =(LinearLayout) view.findViewById(R.id.wifi_view);
        urlView =(LinearLayout) view.findViewById(R.id.url_view);
        emailView =(LinearLayout) view.findViewById(R.id.email_view);
        geoView =(LinearLayout) view.findViewById(R.id.geo_view);
        EditText titleEdit= (EditText) view.findViewById(R.id.title_edit);
        emailEdit = (EditText) view.findViewById(R.id.edit_emailaddress);
        detailEdit = (EditText) view.findViewById(R.id.edit_detail);
        phoneEdit = (EditText) view.findViewById(R.id.edit_phonenumber);
        smsPhoneEdit = (EditText) view.findViewById(R.id.edit_sms_phoe);
        smsBodyEdit = (EditText) view.findViewById(R.id.edit_body);
        textEdit = (EditText) view.findViewById(R.id.edit_text);
        urlEdit = (EditText) view.findViewById(R.id.edit_url);
        ssidEdit = (EditText) view.findViewById(R.id.edit_ssi);
        wifiPasswordEdit = (EditText) view.findViewById(R.id.edit_password_wif);
        spinnerLayout =(LinearLayout) view.findViewById(R.id.spinner11);
        typeSpinner = view.findViewById(R.id.type_spinner);

        latitudeEdit =(EditText) view.findViewById(R.id.edit_latitude);
        longitudeEdit =(EditText) view.findViewById(R.id.edit_long);

        EditText descriptionEdit = (EditText) view.findViewById(R.id.description_edit);
        EditText orgEdit = (EditText) view.findViewById(R.id.org_edit);
        EditText statusEdit = (EditText) view.findViewById(R.id.status_edit);
        nameEdit = (EditText) view.findViewById(R.id.edit_name);
        contactAddressEdit = (EditText) view.findViewById(R.id.edit_cobtact_address);
        addressEdit = (EditText) view.findViewById(R.id.edit_address);
        companyEdit = (EditText) view.findViewById(R.id.edit_company);
        contactEmailEdit = (EditText) view.findViewById(R.id.edit_contact_email);
        memoEdit = (EditText) view.findViewById(R.id.edit_memo);
        contactPhoneEdit = (EditText) view.findViewById(R.id.edit_phone);
        websiteEdit = (EditText) view.findViewById(R.id.edit_webiste);
        EditText qrWebsiteEdit = (EditText) view.findViewById(R.id.edit_title);
        scrollView =(ScrollView) view.findViewById(R.id.container);
        barCodeLayout = (RelativeLayout) view.findViewById(R.id.bar_code);
        qrCodeLayout =(RelativeLayout) view.findViewById(R.id.qr_code);
        // The result areas start hidden and are shown only by generateQrCode and generateBarcode.
        qrCodeLayout.setVisibility(View.GONE);
        barCodeLayout.setVisibility(View.GONE);
        qrGenerateButton = view.findViewById(R.id.generate);
        qrSaveButton = view.findViewById(R.id.qr_save);
        qrShareButton =(ImageButton) view.findViewById(R.id.qr_share);
        barSaveButton =(ImageButton) view.findViewById(R.id.bar_save);
        barShareButton =(ImageButton) view.findViewById(R.id.bar_share);
        qrGenerateButton.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.VISIBLE);
        addressBookView.setVisibility(View.VISIBLE);
        // The host activity's launch intent decides the first layout: a plain-text share fills the
        // text section, and any other launch hides every section but the address book.
        Intent intent = getActivity().getIntent();
        String action = intent.getAction();
        String type = intent.getType();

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
                String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
                // Index 5 is also the text case in generateQrCode's switch, although that switch
                // reads GeneratorFragment2.payloadType() and not this spinner.
                MainActivity.titleView.setText("TEXT");
                textEdit.setText(sharedText);
                selectedType=5;
                typeSpinner.setSelection(5);


            }
        }
        else{
            smsView.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
            phoneView.setVisibility(View.GONE);
            wifiView.setVisibility(View.GONE);
            urlView.setVisibility(View.GONE);
            geoView.setVisibility(View.GONE);
            emailView.setVisibility(View.GONE);
        }
        // These run after either branch above and override it, so after bindViews only wifiView is
        // visible whatever the intent held.
        addressBookView.setVisibility(View.GONE);
        smsView.setVisibility(View.GONE);
        textView.setVisibility(View.GONE);
        phoneView.setVisibility(View.GONE);
        wifiView.setVisibility(View.VISIBLE);
        urlView.setVisibility(View.GONE);
        geoView.setVisibility(View.GONE);
        emailView.setVisibility(View.GONE);

        // setOnClickListener replaces the earlier listener on the same button, so only this one
        // runs.
        qrGenerateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                generateCode();
            }
        });
        // Each save is stamped when it is made: day, month, year, underscore, hours to seconds.
        SimpleDateFormat date= new SimpleDateFormat("ddMMyyyy_HHmmss");
        // Shares whatever qrBitmap holds at click time, that is, the last QR code made.
        qrShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                    shareBitmap(qrBitmap);
            }
        });
        qrSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                try {
                    // The name is "QR-" plus the stamp plus ".jpg"; an IOException from saveBitmap
                    // is reported with a toast and the screen is left as it is.
                    saveBitmap(qrBitmap,"QR-"+date.format(new Date())+".jpg");
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "Could not save the image", Toast.LENGTH_LONG).show();
                }

            }
        });
        barSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                try {
                    // Same as the QR save, but with a "Bar-" prefix and barBitmap.
                    saveBitmap(barBitmap,"Bar-"+date.format(new Date())+".jpg");
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "Could not save the image", Toast.LENGTH_LONG).show();
                }

            }
        });
        barShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                shareBitmap(barBitmap);

            }
        });
    }

    /**
     * On API 29 and above the image goes through MediaStore: a row with name, MIME type and
     * relative path is inserted, and a null URI from the insert becomes an IOException. Below 29
     * it is written as a file under a "QR_CODE_" folder in the public DCIM directory, with ".png"
     * added to the given name, so "QR-<stamp>.jpg" becomes "QR-<stamp>.jpg.png". Both paths then
     * share the same compress, flush and close steps.
     */
    private void saveBitmap(Bitmap bitmap, String filename) throws IOException {
        OutputStream imageOutStream = null;

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
        {
            final ContentResolver contentResolver = getActivity().getContentResolver();

            final ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, filename);
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
            // Media is stored under this path relative to the root of shared storage.
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/PICTURES");

            final Uri mediaUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            if (mediaUri == null) {
                throw new IOException("The image store took no new image");
            }

            // The stream opened here writes into the row just inserted, so the image data lands
            // under that entry.
            imageOutStream = contentResolver.openOutputStream(mediaUri);
        }
        else {
            final String imageDir = android.os.Environment.getExternalStoragePublicDirectory(
                    android.os.Environment.DIRECTORY_DCIM).toString()+File.separator+"QR_CODE_";
            File newDir = new File(imageDir);
            // The folder is created only when missing.
            if(!newDir.exists())
                newDir.mkdir();
            File file2 = new File(imageDir,filename+".png");
            imageOutStream = new FileOutputStream(file2);

            // This toast is shown before the bitmap is written, so it appears even if the compress
            // step that follows throws.
            Toast.makeText(getActivity(), "File Saved at!!!"+imageDir, Toast.LENGTH_LONG).show();
        }

        // PNG is lossless, so the quality argument of 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100,imageOutStream);
        imageOutStream.flush();
        imageOutStream.close();


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.activity_qr_generator_items,
                container, false);
        bindViews(view);
        return view;
    }


    @Override
    public void onResume() {
        // Only defers to the superclass; nothing is refreshed on resume.
        super.onResume();
    }

    /**
     * Encodes the title text, not the QR payload, as CODE_128 at 400 by 170 pixels with no hints.
     * WriterException from the writer propagates to generateCode; as generateCode calls this after
     * generateQrCode, the QR image is already on screen when this runs.
     */
    public void generateBarcode() throws WriterException {
        BitMatrix bitMatrix = null;

        // The assignment above is overwritten here; encode either returns a matrix or throws.
        bitMatrix = writer.encode(MainActivity.titleView.getText().toString(), BarcodeFormat.CODE_128, 400, 170, null);
             // BarcodeEncoder turns each set bit of the matrix into a dark pixel of the new
             // bitmap.
             barBitmap =new BarcodeEncoder().createBitmap(bitMatrix);
            BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(),barBitmap);
            barCodeLayout.setBackground(bitmapDrawable);
        barCodeLayout.setVisibility(View.VISIBLE);

    }

    /**
     * All eight payload strings are built on every call, and the switch then encodes only one of
     * them at 350 by 300 pixels. For example SSID "Home" and password "abc" give
     * "WIFI:S:Home;T:WPA;P:abc;", and latitude "1.5", longitude "2" and detail "park" give
     * "geo:1.5,2?q=park". Field text is joined as typed, with no escaping of ':' or ';'.
     */
    public void generateQrCode() throws WriterException {
        BitMatrix bitMatrix = null;

        // The two address fields are joined with no separator, so "Main St" and "Apt 2" become
        // "ADR:Main StApt 2".
        String mecard = "MECARD:N:" + nameEdit.getText().toString() + ";ORG:" + companyEdit.getText().toString() + ";TEL:" + contactPhoneEdit.getText().toString() + ";URL:" + websiteEdit.getText().toString() + ";EMAIL:" + contactEmailEdit.getText().toString() + ";ADR:" + contactAddressEdit.getText().toString() + addressEdit.getText().toString() + ";NOTE:" + memoEdit.getText().toString() + ";;";
        String mailto = "mailto:" + emailEdit.getText().toString();
        String geo = "geo:" + latitudeEdit.getText().toString() +"," + longitudeEdit.getText().toString()+"?q=" + detailEdit.getText().toString();
        String tel  = "tel:" + phoneEdit.getText().toString();
        String sms  = "smsto:" + smsPhoneEdit.getText().toString() + ":" + smsBodyEdit.getText().toString();
        String text  = textEdit.getText().toString();
        String url  = urlEdit.getText().toString();
        // The security type is fixed at WPA whatever the network uses.
        String wifi  = "WIFI:S:" + ssidEdit.getText().toString() + ";T:WPA;P:" + wifiPasswordEdit.getText().toString() + ";";

            // the tab selected in the generator screen picks the payload
            switch (GeneratorFragment2.payloadType()) {
                case 0:
                    // The size is a minimum; the writer may scale the symbol inside it and pads
                    // the rest with white margin.
                    bitMatrix = writer.encode(mecard, BarcodeFormat.QR_CODE, 350, 300);
                    break;
                case 1:
                    bitMatrix = writer.encode(geo, BarcodeFormat.QR_CODE, 350, 300);
                    break;
                case 2:
                    bitMatrix = writer.encode(mailto, BarcodeFormat.QR_CODE, 350, 300);
                    break;
                case 3:
                    bitMatrix = writer.encode(tel, BarcodeFormat.QR_CODE, 350, 300);
                    break;
                case 4:
                    bitMatrix = writer.encode(sms, BarcodeFormat.QR_CODE, 350, 300);
                    break;
                case 5:
                    bitMatrix = writer.encode(text, BarcodeFormat.QR_CODE, 350, 300);
                    break;
                case 6:
                    bitMatrix = writer.encode(url, BarcodeFormat.QR_CODE, 350, 300);
                    break;
                case 7:
                    bitMatrix = writer.encode(wifi, BarcodeFormat.QR_CODE, 350, 300);
                    break;
            default:
                // An unknown type throws here, before any view changes, and generateCode catches
                // it as a general Exception, so the barcode is not made either.
                throw new IllegalStateException("Unexpected value: " + GeneratorFragment2.payloadType());
        }
        // Only a successful QR code hides the form and the generate button.
        qrBitmap =new BarcodeEncoder().createBitmap(bitMatrix);
        BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(),qrBitmap);
        qrCodeLayout.setBackground(bitmapDrawable);
        qrCodeLayout.setVisibility(View.VISIBLE);
        qrGenerateButton.setVisibility(View.GONE);
        scrollView.setVisibility(View.GONE);
        // The keyboard is hidden after the form is gone, so the result image is not covered by it.
        hideKeyboard(getActivity(), qrGenerateButton);
        spinnerLayout.setVisibility(View.GONE);

    }

    /**
     * Each share first inserts a new copy of the bitmap into the device's image store, so repeated
     * shares leave several images in the gallery. The title always starts with "QR-", even for the
     * barcode. A null result from insertImage means nothing was stored, and the method stops after
     * a toast.
     */
    public void shareBitmap(Bitmap bitmap) {
        // Minutes only, unlike the save stamp, so two shares within one minute get the same title.
        String date= new SimpleDateFormat("ddMMyyyy_HHmm").format(new Date());
        String pathofBmp = MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), bitmap, "QR-"+date+".jpg", "QR code Generated");
        if (pathofBmp == null) {
            Toast.makeText(getActivity(), "Could not save the image", Toast.LENGTH_LONG).show();
            return;
        }
        // insertImage returns a content URI as a string, which is parsed back so it can go into
        // EXTRA_STREAM.
        Uri uri = Uri.parse(pathofBmp);
        Intent waIntent = new Intent(Intent.ACTION_SEND);
        waIntent.setType("image/jpg");
        waIntent.putExtra(Intent.EXTRA_STREAM, uri);
                // The chooser lets the user pick the receiving app each time instead of using a
                // default one.
                startActivity(Intent.createChooser(waIntent, "Share"));
    }


}
