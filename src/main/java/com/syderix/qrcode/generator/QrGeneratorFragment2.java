/*
 * Builds a QR code and a CODE_128 barcode from form input, shows both, and lets the user save or
 * share each image. onCreateView inflates the layout, and bindViews looks up the views, leaves
 * only the contact section visible, fills the text field from a shared-text intent and wires the
 * buttons. Generate runs generateQrCode, which picks a payload by GeneratorFragment2.payloadType()
 * and hides the form, then generateBarcode, which encodes the text of MainActivity.titleView. The
 * save and share buttons read the bitmap fields, so they have an image only after a generation has
 * set one.
 */
package com.syderix.qrcode.generator;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.syderix.qrcode.Activities.MainActivity;
import com.syderix.qrcode.rerader.generator.gs.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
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
import java.util.Map;

public class QrGeneratorFragment2 extends Fragment {

    /**
     * Set by generateQrCode and read by the QR save and share buttons; it stays null until a QR
     * code has been generated.
     */
    Bitmap qrBitmap;
    /**
     * Set by generateBarcode and read by the barcode save and share buttons; it stays null until a
     * barcode has been generated.
     */
    Bitmap barBitmap;
    /**
     * Input fields for every payload type; generateQrCode reads all of them on each call, whatever
     * type is chosen.
     */
    EditText nameEdit,companyEdit,contactPhoneEdit,contactEmailEdit,contactAddressEdit,
            addressEdit,memoEdit,webiste,phoneEdit,smsPhoneEdit,smsBodyEdit,
            urlEdit,wifiSsidEdit,wifiPasswordEdit,
            latitudeEdit,longitudeEdit,detailEdit,
            emailEdit,textEdit;
    ScrollView scrollView;
    LinearLayout spinnerLayout;
    Spinner typeSpinner;
    private ImageButton generateButton,qrSaveButton,qrShareButton,barSaveButton,barShareButton;


    /**
     * Static, so one value is shared by every instance of this fragment; bindViews sets it to 5
     * when text is shared in.
     */
    static int selectedType;
    /**
     * One writer serves both generateQrCode and generateBarcode.
     */
    MultiFormatWriter writer = new MultiFormatWriter();
    private RelativeLayout qrCodeLayout,barCodeLayout;

    /**
     * Static containers, one per payload section; bindViews reassigns them each time a view is
     * created, so they point at the most recently inflated layout.
     */
    static LinearLayout addressbookView,phoneView,smsView,textView,wifiView,urlView,geoView,emailView;


    /**
     * The QR code is built first, then the barcode is attempted. Both share
     * one try, so if the QR step throws, the barcode step is skipped. Any failure is printed and
     * told to the user, and the layouts keep whatever they showed before.
     */
    private void generateCode(){
        try {
            generateQrCode();
            generateBarcode();
        }
        catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Could not generate the code", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The view only supplies a window token, so any view attached to the window that holds focus
     * works here.
     */
    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


    private void bindViews(View view){

        generateButton = view.findViewById(R.id.generate);

        // A later call in this method sets a listener that does the same thing, and that later one
        // replaces this one.
        generateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                generateCode();
            }
        });

        addressbookView = view.findViewById(R.id.addressbook_view);
        phoneView = view.findViewById(R.id.phone_view);
        smsView = view.findViewById(R.id.sms_view);
        textView = view.findViewById(R.id.text_view);
        wifiView = view.findViewById(R.id.wifi_view);
        urlView = view.findViewById(R.id.url_view);
        emailView = view.findViewById(R.id.email_view);
        geoView = view.findViewById(R.id.geo_view);
        EditText mTitle = view.findViewById(R.id.title_edit);
        emailEdit = view.findViewById(R.id.edit_emailaddress);
        detailEdit = view.findViewById(R.id.edit_detail);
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
        EditText description = view.findViewById(R.id.description_edit);
        EditText edit_organisation = view.findViewById(R.id.org_edit);
        EditText edit_status = view.findViewById(R.id.status_edit);
        nameEdit = view.findViewById(R.id.edit_name);
        contactAddressEdit = view.findViewById(R.id.edit_cobtact_address);
        addressEdit = view.findViewById(R.id.edit_address);
        companyEdit = view.findViewById(R.id.edit_company);
        contactEmailEdit = view.findViewById(R.id.edit_contact_email);
        memoEdit = view.findViewById(R.id.edit_memo);
        contactPhoneEdit = view.findViewById(R.id.edit_phone);
        webiste = view.findViewById(R.id.edit_webiste);
        EditText edit_title = view.findViewById(R.id.edit_title);
        scrollView = view.findViewById(R.id.container);
        barCodeLayout = view.findViewById(R.id.bar_code);
        qrCodeLayout = view.findViewById(R.id.qr_code);
        // Both output areas start hidden; generateQrCode and generateBarcode make each one visible
        // once its bitmap is set.
        qrCodeLayout.setVisibility(View.GONE);
        barCodeLayout.setVisibility(View.GONE);
        generateButton = view.findViewById(R.id.generate);
        qrSaveButton = view.findViewById(R.id.qr_save);
        qrShareButton = view.findViewById(R.id.qr_share);
        barSaveButton = view.findViewById(R.id.bar_save);
        barShareButton = view.findViewById(R.id.bar_share);
        generateButton.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.VISIBLE);



        addressbookView.setVisibility(View.VISIBLE);

        // An ACTION_SEND of type text/plain fills the text field from EXTRA_TEXT and selects
        // spinner position 5, the same index generateQrCode treats as text. An ACTION_SEND of any
        // other type matches neither branch and leaves the visibility as it was.
        Intent intent = getActivity().getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if ("text/plain".equals(type)) {
                 // Handle text being sent
                addressbookView.setVisibility(View.GONE);
                smsView.setVisibility(View.GONE);
                textView.setVisibility(View.VISIBLE);
                phoneView.setVisibility(View.GONE);
                wifiView.setVisibility(View.GONE);
                urlView.setVisibility(View.GONE);
                geoView.setVisibility(View.GONE);
                emailView.setVisibility(View.GONE);

                MainActivity.titleView.setText("TEXT");
                String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
                textEdit.setText(sharedText);
                // Update UI to reflect text being shared
                selectedType = 5;
                // The spinner is selected after selectedType is set, so any selection listener
                // sees the new value.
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
            // Handle other intents, such as being started from the home screen
        }




        // Whatever the intent branch did, this block resets the sections so only the contact form
        // shows, which also hides the text section shown for shared text; the shared text itself
        // stays in its field.
        addressbookView.setVisibility(View.VISIBLE);
        smsView.setVisibility(View.GONE);
        textView.setVisibility(View.GONE);
        phoneView.setVisibility(View.GONE);
        wifiView.setVisibility(View.GONE);
        urlView.setVisibility(View.GONE);
        geoView.setVisibility(View.GONE);
        emailView.setVisibility(View.GONE);



        generateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                generateCode();

            }
        });


        // The stamp is taken at each save, to the second, so no save reuses an earlier name.
        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat timeStamp = new SimpleDateFormat("ddMMyyyy_HHmmss");



        qrShareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                shareBitmap(qrBitmap);
            }
        });

        // Each tap formats a fresh stamp of day, month, four-digit year, underscore, hours,
        // minutes and seconds. saveImage throws IOException when the store or file cannot be
        // written, and the tap then ends with a message instead of a crash.
        qrSaveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String fileName = "QR-"+timeStamp.format(new Date())+".jpg";
                try {
                    saveImage(qrBitmap,fileName);
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "Could not save the image", Toast.LENGTH_LONG).show();
                }
            }
        });
        // Same as the QR save, with a Bar- prefix and the barcode bitmap.
        barSaveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String fileName = "Bar-"+timeStamp.format(new Date())+".jpg";
                try {
                    saveImage(barBitmap,fileName);
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "Could not save the image", Toast.LENGTH_LONG).show();
                }
            }
        });
        barShareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                shareBitmap(barBitmap);
            }
        });



    }

    /**
     * On Q and later the image goes through the MediaStore images collection with a PNG MIME type.
     * Before Q it is written straight into a QR_CODE_ folder under the public DCIM directory.
     * IOExceptions propagate to the click listeners, which print them and tell the user.
     */
    private void saveImage(Bitmap finalBitmap,String image_name) throws IOException {

        OutputStream fos;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentResolver resolver = getActivity().getContentResolver();
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, image_name);
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
                // The relative path places the new entry in a PICTURES folder under DCIM in shared
                // storage.
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/PICTURES");
                Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                // A null URI means the store made no entry; throwing here keeps the null away from
                // openOutputStream and lets the click listener report the failure.
                if (imageUri == null) {
                    throw new IOException("The image store took no new image");
                }
                Uri file = imageUri;
                fos = resolver.openOutputStream(file);
            } else {
                String FOLDER = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString() + File.separator + "QR_CODE_";
                File folder = new File(FOLDER);
                // mkdir creates only the last folder; if it fails, the FileOutputStream below
                // throws FileNotFoundException, which is an IOException and reaches the caller.
                if (!folder.exists()){
                    folder.mkdir();
                }
                // The given name gets .png appended, so a name "QR-X.jpg" is written as
                // "QR-X.jpg.png".
                File f = new File(FOLDER, image_name + ".png");
                fos = new FileOutputStream(f);
                Toast.makeText(getActivity(), "File Saved at!!!"+"null", Toast.LENGTH_LONG).show();
            }
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is not attached here; the fragment framework adds the returned view to the
        // container.
        View view = inflater.inflate(R.layout.activity_qr_generator_items, container, false);


        bindViews(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void generateBarcode() throws WriterException {
        // The barcode encodes the title view's text, not the form fields, so after a shared-text
        // launch it encodes "TEXT".
        String myCodeText = MainActivity.titleView.getText().toString();
        int size = 400;
        Map<EncodeHintType, Object> hintMap = null;
        // CODE_128 at 400 by 170 pixels with no hints; encode throws for empty text or characters
        // the format cannot hold, and generateCode catches it.
        BitMatrix bitMatrix = writer.encode(myCodeText, BarcodeFormat.CODE_128, size, 170,
                hintMap);

        BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
        // The bitmap field changes only after encoding succeeds, so a failure keeps the previous
        // barcode for save and share.
        barBitmap = barcodeEncoder.createBitmap(bitMatrix);
        Drawable icon = new BitmapDrawable(getResources(), barBitmap);
        barCodeLayout.setBackground(icon);
        barCodeLayout.setVisibility(View.VISIBLE);
    }

    public void generateQrCode() throws WriterException {

        // All contact fields are read even when another type is chosen; the unused payloads are
        // built and then dropped.
        String nam = nameEdit.getText().toString();
        String com = companyEdit.getText().toString();
        String phone = contactPhoneEdit.getText().toString();
        String web = webiste.getText().toString();
        String address = addressEdit.getText().toString();
        String contactEmail = contactEmailEdit.getText().toString();
        String contactAddress = contactAddressEdit.getText().toString();
        String memo = memoEdit.getText().toString();

        // Every field is concatenated even when empty, so empty fields still emit their tags. The
        // two address fields form one ADR value, contact address first with no separator.
        String mecard = "MECARD:"+"N:"+nam+";ORG:"+com+";TEL:"+phone+";URL:"+web+";EMAIL:"+
                contactEmail+";ADR:"+contactAddress+address+";NOTE:"+memo+";;";

        String email = emailEdit.getText().toString();
        // An empty field gives just "mailto:", which is still encoded.
        String mailto = "mailto:"+email;
        String lat = latitudeEdit.getText().toString();
        String longg = longitudeEdit.getText().toString();
        String details = detailEdit.getText().toString();
        // For example, latitude "1.5", longitude "2" and details "cafe" give "geo:1.5,2?q=
        // cafe".
        String geo = "geo:" + lat + "," + longg+"?q="+ details;
        String phoneNumber = phoneEdit.getText().toString();
        // For example, "5550100" gives "tel:5550100".
        String tel = "tel:"+phoneNumber;
        String smsPhone = smsPhoneEdit.getText().toString();
        String smsBody = smsBodyEdit.getText().toString();
        // Number and body are joined with a colon, so "5550100" and "hi" give "smsto:5550100:hi".
        String sms = "smsto:"+smsPhone+":"+smsBody;
        String text = textEdit.getText().toString();
        String url = urlEdit.getText().toString();
        String ssid = wifiSsidEdit.getText().toString();
        String password = wifiPasswordEdit.getText().toString();
        // The encryption type is fixed to WPA. SSID "Home" and password "pw" give
        // "WIFI:S:Home;T:WPA;P:pw;".
        String wifi = "WIFI:" + "S:" + ssid + ";T:WPA;P:" + password + ";";


        BitMatrix bitMatrix;

        // The payload is picked by GeneratorFragment2.payloadType(), not by this class's
        // selectedType. Types 0 to 7 map to contact, geo, email, phone, SMS, text, URL and Wi-Fi.
        // Any other value throws, and generateCode catches it.
        switch (GeneratorFragment2.payloadType()) {
            case 0:
                // The 350 by 300 size is a minimum; the writer makes the matrix at least that
                // large and centres the code in it with a margin.
                bitMatrix = writer.encode(mecard, BarcodeFormat.QR_CODE, 350,
                        300);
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
                throw new IllegalStateException("Unexpected value: " + selectedType);
        }

        // BarcodeEncoder turns each matrix cell into one black or white pixel, so the bitmap has
        // the matrix's size.
        BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
        qrBitmap = barcodeEncoder.createBitmap(bitMatrix);
        Drawable icon = new BitmapDrawable(getResources(), qrBitmap);
        qrCodeLayout.setBackground(icon);
        qrCodeLayout.setVisibility(View.VISIBLE);
        // These views are hidden only after the QR encode succeeds; if it throws, the form stays
        // on screen so the input can be changed.
        generateButton.setVisibility(View.GONE);
        scrollView.setVisibility(View.GONE);
        // The generate button serves only for its window token, which stays valid while the button
        // is gone but still attached.
        hideKeyboard(getActivity(),generateButton);
        spinnerLayout.setVisibility(View.GONE);

    }

    /**
     * Each share inserts another copy of the bitmap into the system image store and offers its
     * content URI through a chooser. The title is stamped only to the minute, so two shares in one
     * minute get the same title.
     */
    public void shareBitmap(Bitmap bitmap){
        @SuppressLint("SimpleDateFormat") String timeStamp = new SimpleDateFormat("ddMMyyyy_HHmm").format(new Date());
        String image_name = "QR-"+timeStamp+".jpg";
        String pathofBmp = MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), bitmap, image_name,"QR code Generated");
        // insertImage returns null when the store takes no image; the share stops here, because
        // parsing a null path would fail.
        if (pathofBmp == null) {
            Toast.makeText(getActivity(), "Could not save the image", Toast.LENGTH_LONG).show();
            return;
        }
        Uri bmpUri = Uri.parse(pathofBmp);
        final Intent emailIntent1 = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent1.setType("image/jpg");
        // The stream extra carries the content URI returned by the store, so the receiving app
        // reads the image through the content resolver.
        emailIntent1.putExtra(Intent.EXTRA_STREAM, bmpUri);
        startActivity(Intent.createChooser(emailIntent1, "Share"));
    }

}
