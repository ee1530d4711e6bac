/*
 * Turns the fields of one inflated form into two images: a QR code whose payload kind comes from
 * GeneratorFragment2.payloadType(), and a CODE_128 barcode of the text in MainActivity.titleView.
 * onCreateView inflates the layout, and initViews binds every view, picks the visible form and
 * wires the buttons. The generate button runs generateQrCode and then generateBarCode; each keeps
 * its bitmap in a field and shows it as a panel background. The save and share buttons read those
 * bitmap fields when clicked, so they act on the latest generation and write through the platform
 * image store.
 */
package com.syderix.qrcode.generator;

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

/**
 * Generator screen: builds a QR code from the form chosen by GeneratorFragment2.payloadType() and a
 * CODE_128 barcode, and saves or shares either bitmap.
 */
public class QrGeneratorFragment4 extends Fragment {
    private ImageButton qrSaveButton;
    private ImageButton qrShareButton;
    private ImageButton barSaveButton;
    private ImageButton barShareButton;
    /**
     * Panels whose background becomes the generated image; they stay hidden until that image
     * exists.
     */
    private RelativeLayout qrCodeLayout;
    private RelativeLayout barCodeLayout;
    private ImageButton generateButton;
    /**
     * Latest images from generateQrCode and generateBarCode, null until the first successful
     * generation and read by the save and share listeners.
     */
    Bitmap qrBitmap;
    Bitmap barBitmap;
    Spinner typeSpinner;
    /**
     * Static, so one value is shared by every instance and outlives this fragment; it is set to 5
     * when shared plain text arrives.
     */
    static int spinnerPosition = 0;
    ScrollView scrollContainer;
    LinearLayout spinnerLayout;
    /**
     * One container per payload kind, held in static fields, so each call to initViews overwrites
     * what an earlier instance stored.
     */
    static LinearLayout addressBookView;
    static LinearLayout phoneView;
    static LinearLayout smsView;
    static LinearLayout textView;
    static LinearLayout wifiView;
    static LinearLayout urlView;
    static LinearLayout geoView;
    static LinearLayout emailView;

    /**
     * Inputs read by generateQrCode; each payload string there takes its values from a fixed
     * subset of these.
     */
    EditText nameEdit, addressEdit, memoEdit, phoneEdit, memoEdit2, wifiSsidEdit, wifiPasswordEdit,
            titleEdit, emailEdit, detailEdit, subjectEdit, bodyEdit, textEdit, urlEdit, websiteEdit,
            latitudeEdit, longitudeEdit,contactEmailEdit, contactAddressEdit,companyEdit, contactPhoneEdit,
            smsPhoneEdit, smsBodyEdit,
            geoDetailEdit;
    /**
     * One writer serves both encoders; the QR calls use the overload without hints, and the
     * barcode call passes null hints.
     */
    MultiFormatWriter barcodeWriter = new MultiFormatWriter();


    // The QR code is generated first, then the barcode.
    private void generateSelected(){
        // Any exception from either encoder is logged and shown. If the QR step throws, the barcode
        // step after it does not run.
        try {
            generateQrCode();
            generateBarCode();
        } catch (Exception e) {
            e.printStackTrace() ;
            Toast.makeText(getActivity(), "Could not generate the code", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Uses the window token of the given view, so the view must be attached to a window; the flag
     * value 0 requests no special hide behavior.
     */
    public static void hideKeyboard(Context ctx, View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);

    }

    /**
     * Reads getActivity(), so it must run while the fragment is attached, as it does from
     * onCreateView.
     */
    private void initViews(View view){


        generateButton = view.findViewById(R.id.generate);
        generateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                generateSelected();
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

        emailEdit = view.findViewById(R.id.edit_emailaddress);
        geoDetailEdit = view.findViewById(R.id.edit_detail);

        phoneEdit = view.findViewById(R.id.edit_phonenumber);

        smsPhoneEdit = view.findViewById(R.id.edit_sms_phoe);
        smsBodyEdit= view.findViewById(R.id.edit_body);

        textEdit = view.findViewById(R.id.edit_text);

        urlEdit = view.findViewById(R.id.edit_url);


        wifiSsidEdit = view.findViewById(R.id.edit_ssi);

        wifiPasswordEdit = view.findViewById(R.id.edit_password_wif);
        titleEdit = view.findViewById(R.id.title_edit);
        spinnerLayout = view.findViewById(R.id.spinner11);
        typeSpinner = view.findViewById(R.id.type_spinner);

        latitudeEdit = view.findViewById(R.id.edit_latitude);
        longitudeEdit = view.findViewById(R.id.edit_long);
        subjectEdit = view.findViewById(R.id.description_edit);
        bodyEdit = view.findViewById(R.id.org_edit);

        detailEdit = view.findViewById(R.id.status_edit);

        nameEdit = view.findViewById(R.id.edit_name) ;

        contactAddressEdit = view.findViewById(R.id.edit_cobtact_address);
        addressEdit = view.findViewById(R.id.edit_address);
        companyEdit = view.findViewById(R.id.edit_company);
        contactEmailEdit = view.findViewById(R.id.edit_contact_email);
        memoEdit = view.findViewById(R.id.edit_memo);
        contactPhoneEdit = view.findViewById(R.id.edit_phone);
        websiteEdit = view.findViewById(R.id.edit_webiste);
        memoEdit2 = view.findViewById(R.id.edit_title);
        scrollContainer = view.findViewById(R.id.container);
        barCodeLayout= view.findViewById(R.id.bar_code);
        qrCodeLayout= view.findViewById(R.id.qr_code);

        // generateQrCode and generateBarCode each reveal their own panel once an image exists.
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

        // The host activity's intent decides the first form: shared plain text lands in the text
        // form with its text filled in.
        Intent intent = getActivity().getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        // For ACTION_SEND with any type other than text/plain, this branch changes no visibility,
        // so the contact form set visible above stays visible.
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

                // generateBarCode also reads this title, so after shared text the barcode encodes
                // the word TEXT.
                MainActivity.titleView.setText("TEXT");
                String textUrl = intent.getStringExtra(Intent.EXTRA_TEXT);
                textEdit.setText(textUrl);

                spinnerPosition = 5;
                typeSpinner.setSelection(spinnerPosition);
            }
        } else  {
            // Handle other intents, such as being started from the home screen
            smsView.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
            phoneView.setVisibility(View.GONE);
            wifiView.setVisibility(View.GONE);
            urlView.setVisibility(View.GONE);
            geoView.setVisibility(View.GONE);
            emailView.setVisibility(View.GONE);
        }

        // Whichever branch ran above, this block sets every form container again and leaves only
        // the URL form visible; text copied into textEdit stays there while its form is hidden.
        addressBookView.setVisibility(View.GONE);
        smsView.setVisibility(View.GONE);
        textView.setVisibility(View.GONE);
        phoneView.setVisibility(View.GONE);
        wifiView.setVisibility(View.GONE);
        urlView.setVisibility(View.VISIBLE) ;

        geoView.setVisibility(View.GONE);
        emailView.setVisibility(View.GONE);

        // Replaces the listener set near the top of this method with one that performs the same
        // action.
        generateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                generateSelected();
            }
        });

        // The pattern is day, month and year, then hour, minute and second. It is formatted at
        // each save, so no save reuses an earlier name.
        SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyy_HHmmss");
        // The lambda reads qrBitmap at click time, so sharing uses whatever the latest generation
        // produced.
        qrShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareBitmap(qrBitmap);
            }
        });
        qrSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    saveBitmap(qrBitmap, "QR-"+sdf.format(new Date())+".jpg");
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "Could not save the image", Toast.LENGTH_LONG).show();
                }
            }
        });
        barSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Both save buttons format the same pattern, so only the Bar- or QR- prefix
                    // separates names saved within the same second.
                    saveBitmap(barBitmap, "Bar-"+sdf.format(new Date()) +".jpg");
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "Could not save the image", Toast.LENGTH_LONG).show();
                }
            }
        });

        barShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareBitmap(barBitmap);
            }
        });
    }
    /**
     * Writes the bitmap as a PNG to shared storage under fileName; from API level Q it goes
     * through MediaStore, and below that it writes a file directly. An IOException reaches the
     * button listener, which shows a toast.
     */
    private void saveBitmap(Bitmap bitmap, String fileName) throws IOException {


        OutputStream outputStream;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentResolver contentResolver = getActivity().getContentResolver();
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);

            contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            // Files the image under DCIM/PICTURES on the external volume.
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/PICTURES");
            Uri imageUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            // insert returns null when the store takes no row; throwing here keeps null from
            // reaching openOutputStream and lets the listener report the failure.
            if (imageUri == null) {
                throw new IOException("The image store took no new image");
            }
            outputStream = contentResolver.openOutputStream(imageUri);

        } else {
            // Below API level Q the image goes into a QR_CODE_ folder under the public DCIM
            // directory, which mkdir creates on first use.
            String imagesDir = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DCIM).toString() + File.separator + "QR_CODE_";

            File image = new File(imagesDir);
            if (!image.exists()) {
                image.mkdir();
            }
            // The .png suffix is appended to the given name, so a QR save is named QR-, then the
            // time stamp, then .jpg.png.
            image = new File(imagesDir, fileName + ".png");
            outputStream = new FileOutputStream(image);
            Toast.makeText(getActivity(), "File Saved at!!!null", Toast.LENGTH_LONG).show();
        }
        // PNG is lossless, so the quality value 100 has no effect; flush and close then finish the
        // write on either path.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        outputStream.flush();
        outputStream.close();
    }
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {

        // Inflates without attaching to viewGroup, leaving that to the fragment manager, and binds
        // the views before returning.
        View view = layoutInflater.inflate(R.layout.activity_qr_generator_items, viewGroup, false);

        initViews(view);

        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    public void generateBarCode() throws WriterException {
        // Encodes the text of MainActivity.titleView, not the form fields, at a requested size of
        // 400x170. Any encoding failure propagates to generateSelected.
        BitMatrix bitMatrix = barcodeWriter.encode(MainActivity.titleView.getText().toString(), BarcodeFormat.CODE_128, 400, 170, null);
        BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
        // The bitmap is kept for the bar save and share buttons before it becomes the panel
        // background.
        barBitmap = barcodeEncoder.createBitmap(bitMatrix);
        Drawable mDrawable = new BitmapDrawable(getResources(), barBitmap);
        barCodeLayout.setBackground(mDrawable);
        barCodeLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Builds every payload string from the current fields, then encodes only the one that
     * payloadType() selects, at a requested size of 350x300. Once encoding succeeds, the QR image
     * replaces the form: the scroll container, spinner and generate button are hidden and the
     * keyboard closes. If generateBarCode then fails, the QR image stays shown and the form stays
     * hidden.
     */
    public void generateQrCode() throws WriterException {

        // With the name Ann and every other field empty, this yields
        // MECARD:N:Ann;ORG:;TEL:;URL:;EMAIL:;ADR:;NOTE:;; and the two address fields are joined
        // with nothing between them.
        String contact = "MECARD:N:" + nameEdit.getText().toString() + ";ORG:" + companyEdit.getText().toString() +
                ";TEL:" + contactPhoneEdit.getText().toString() + ";URL:" + websiteEdit.getText().toString() + ";EMAIL:" +
                contactEmailEdit.getText().toString() + ";ADR:" + contactAddressEdit.getText().toString() + addressEdit.getText().toString() + ";NOTE:" + memoEdit.getText().toString() + ";;";

        String email = "mailto:" + emailEdit.getText().toString();
        // With latitude 48.85, longitude 2.35 and detail Paris, this gives geo:48.85,2.35?q=Paris.
        String geo = "geo:" + latitudeEdit.getText().toString() + "," + longitudeEdit.getText().toString() + "?q=" + geoDetailEdit.getText().toString();
        String phone = "tel:" + phoneEdit.getText().toString();
        // The number and message are joined by a colon, for example smsto:5551234:Hello.
        String sms = "smsto:" + smsPhoneEdit.getText().toString() + ":" + smsBodyEdit.getText().toString();
        String text = textEdit.getText().toString();
        String url = urlEdit.getText().toString();
        // The Wi-Fi payload always declares WPA, whatever network the SSID names.
        String wifi = "WIFI:S:" + wifiSsidEdit.getText().toString() + ";T:WPA;P:" + wifiPasswordEdit.getText().toString() + ";";
        // Every case assigns it, so it stays null only on the default branch, which throws before
        // the bitmap step.
        BitMatrix bitmatrix = null;


            // payloadType() picks the payload: 0 contact, 1 geo, 2 email, 3 phone, 4 SMS, 5 text, 6
            // URL, 7 Wi-Fi. Any other value throws, and generateSelected logs and reports that, so
            // neither code appears.
            switch (GeneratorFragment2.payloadType()) {
                case 0:
                    bitmatrix = barcodeWriter.encode(contact, BarcodeFormat.QR_CODE, 350, 300);
                    break;
                case 1:
                    bitmatrix = barcodeWriter.encode(geo, BarcodeFormat.QR_CODE, 350, 300);
                    break;
                case 2:
                    bitmatrix = barcodeWriter.encode(email, BarcodeFormat.QR_CODE, 350, 300);
                    break;
                case 3:
                    bitmatrix = barcodeWriter.encode(phone, BarcodeFormat.QR_CODE, 350, 300);
                    break;
                case 4:
                    bitmatrix = barcodeWriter.encode(sms, BarcodeFormat.QR_CODE, 350, 300);
                    break;
                case 5:
                    bitmatrix = barcodeWriter.encode(text, BarcodeFormat.QR_CODE, 350, 300);
                    break;
                case 6:
                    bitmatrix = barcodeWriter.encode(url, BarcodeFormat.QR_CODE, 350, 300);
                    break;
                case 7:
                    bitmatrix = barcodeWriter.encode(wifi, BarcodeFormat.QR_CODE, 350, 300);
                    break;
                default:
                    throw new IllegalStateException("Unexpected value: " + spinnerPosition);
            }

        // Reached only after a successful encode, so the form is hidden only once a QR image
        // exists.
        BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
        qrBitmap = barcodeEncoder.createBitmap(bitmatrix);
        Drawable mDrawable = new BitmapDrawable(getResources(), qrBitmap);
        qrCodeLayout.setBackground(mDrawable);
        qrCodeLayout.setVisibility(View.VISIBLE);
        generateButton.setVisibility(View.GONE);
        scrollContainer.setVisibility(View.GONE);
        hideKeyboard(getActivity(),generateButton);
        spinnerLayout.setVisibility(View.GONE);
    }
    /**
     * Inserts the bitmap into the device image store and shares that entry through a chooser; the
     * inserted image stays in the store afterwards. Its time stamp stops at minutes.
     */
    public void shareBitmap(Bitmap bitmap) {

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("ddMMyyyy_HHmm");
        String timeString = simpleDateFormat.format(new Date());

        String filename = "QR-"+timeString+".jpg";

        String path = MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), bitmap, filename, "QR code Generated");
        // insertImage returns null when the insert fails, and returning here keeps that null away
        // from Uri.parse.
        if (path == null) {
            Toast.makeText(getActivity(), "Could not save the image", Toast.LENGTH_LONG).show();
            return;
        }
        Uri uri = Uri.parse(path);


        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpg");
        // The receiving app gets the content URI string that insertImage returned.
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(intent, "Share"));
    }
}
