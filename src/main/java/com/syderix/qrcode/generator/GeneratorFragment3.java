/*
 * Shows an SMS entry form, turns the filled form into a QR code and the screen's title label into
 * a CODE_128 barcode, and lets the user save or share either image. onCreateView inflates the
 * layout and hands it to bindViews, which finds every view, sets which sections show, prefills
 * text from a shared-text launch and wires the buttons. Pressing generate runs the QR encoder and
 * then the barcode encoder, and each keeps its bitmap in a field. The save and share listeners
 * read those fields later, so they rely on generate having run first. The section views and
 * selectedType are static, so every instance of the class shares them.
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

public class GeneratorFragment3 extends Fragment {


    /**
     * Moved to position 5 when plain text is shared in; the QR encoder picks its payload
     * elsewhere.
     */
    Spinner typeSpinner;

    /**
     * Rebound each time bindViews runs, so the latest inflated layout's sections are the ones
     * every instance sees.
     */
    static LinearLayout addressBookView, phoneView, smsView, textView, wifiView, urlView, emailView,geoView;

    ScrollView scrollView;
    LinearLayout	spinnerLayout;
    EditText detailEdit, smsPhoneEdit, smsBodyEdit, textEdit, urlEdit, wifiSsidEdit,
            wifiPasswordEdit, phoneEdit, emailEdit, longitudeEdit, latitudeEdit, nameEdit,
            companyEdit, contactPhoneEdit, contactEmailEdit, memoEdit;

    EditText addressEdit, websiteEdit, contactAddressEdit;


    /**
     * Set to 5 (text) on a shared-text launch.
     */
    static int selectedType;

    /**
     * Last image from generateBarcode, read by the barcode save and share buttons.
     */
    Bitmap barcodeBitmap;

    /**
     * Last image from generateQrCode, read by the QR save and share buttons.
     */
    Bitmap qrBitmap;

    private ImageButton barSaveButton, barShareButton, qrSaveButton, qrShareButton, generateButton;
    private RelativeLayout barCodeLayout, qrCodeLayout;
    /**
     * One writer serves both the QR and the barcode encodes.
     */
    MultiFormatWriter barcodeWriter = new MultiFormatWriter();




    /**
     * Both encoders run inside one try, so an exception from the QR step also skips the barcode.
     * Failures are printed and told to the user.
     */
    private void generate() {
        try {
            generateQrCode();
            generateBarcode();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Could not generate the code", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Asks the input method service to close the soft keyboard for the window that holds view;
     * generateQrCode passes the generate button once a code is shown.
     */
    public static void hideKeyboard(Context activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


    /**
     * Must run on the freshly inflated layout before any click, because every field and listener
     * used later is set here. It also needs getActivity() to be non-null so it can read the launch
     * intent.
     */
    private void bindViews(View v) {
        generateButton = v.findViewById(R.id.generate);
        generateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                generate();
            }
        });
        addressBookView = v.findViewById(R.id.addressbook_view);
        phoneView = v.findViewById(R.id.phone_view);
        smsView = v.findViewById(R.id.sms_view);
        textView = v.findViewById(R.id.text_view);
        wifiView = v.findViewById(R.id.wifi_view);
        urlView = v.findViewById(R.id.url_view);
        emailView = v.findViewById(R.id.email_view);
        geoView = v.findViewById(R.id.geo_view);


        EditText titleEdit;

        titleEdit = v.findViewById(R.id.title_edit);
        emailEdit = v.findViewById(R.id.edit_emailaddress);
        detailEdit = v.findViewById(R.id.edit_detail);
        phoneEdit = v.findViewById(R.id.edit_phonenumber);
        smsPhoneEdit = v.findViewById(R.id.edit_sms_phoe);
        smsBodyEdit = v.findViewById(R.id.edit_body);
        textEdit = v.findViewById(R.id.edit_text);
        urlEdit = v.findViewById(R.id.edit_url);
        wifiSsidEdit = v.findViewById(R.id.edit_ssi);
        wifiPasswordEdit = v.findViewById(R.id.edit_password_wif);
        spinnerLayout = v.findViewById(R.id.spinner11);
        typeSpinner = v.findViewById(R.id.type_spinner);

        latitudeEdit = v.findViewById(R.id.edit_latitude);
        longitudeEdit = v.findViewById(R.id.edit_long);

        EditText descriptionEdit, orgEdit, statusEdit;
        descriptionEdit = v.findViewById(R.id.description_edit);
        orgEdit = v.findViewById(R.id.org_edit);
        statusEdit = v.findViewById(R.id.status_edit);

        nameEdit = v.findViewById(R.id.edit_name);
        contactAddressEdit = v.findViewById(R.id.edit_cobtact_address);
        addressEdit = v.findViewById(R.id.edit_address);
        companyEdit = v.findViewById(R.id.edit_company);
        contactEmailEdit = v.findViewById(R.id.edit_contact_email);
        memoEdit = v.findViewById(R.id.edit_memo);
        contactPhoneEdit = v.findViewById(R.id.edit_phone);
        websiteEdit = v.findViewById(R.id.edit_webiste);


        EditText titleEdit2;
        titleEdit2 = v.findViewById(R.id.edit_title);


        scrollView = v.findViewById(R.id.container);
        barCodeLayout = v.findViewById(R.id.bar_code);
        qrCodeLayout = v.findViewById(R.id.qr_code);
        // Both result panels start hidden; each generator makes its own panel visible once its
        // bitmap exists.
        qrCodeLayout.setVisibility(View.GONE);
        barCodeLayout.setVisibility(View.GONE);
        generateButton = v.findViewById(R.id.generate);
        qrSaveButton = v.findViewById(R.id.qr_save);
        qrShareButton = v.findViewById(R.id.qr_share);
        barSaveButton = v.findViewById(R.id.bar_save);
        barShareButton = v.findViewById(R.id.bar_share);
        generateButton.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.VISIBLE);
        addressBookView.setVisibility(View.VISIBLE);

        // The host activity's launch intent decides the prefill: a shared text/plain item fills
        // the text field, while any other launch hides every section except the address book.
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
                // generateBarcode encodes this label, so after a shared-text launch the barcode
                // holds the word TEXT.
                MainActivity.titleView.setText("TEXT");
                textEdit.setText(intent.getStringExtra(Intent.EXTRA_TEXT));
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


        // This fragment always shows the SMS form, whatever was set above
        addressBookView.setVisibility(View.GONE);
        smsView.setVisibility(View.VISIBLE);
        textView.setVisibility(View.GONE);
        phoneView.setVisibility(View.GONE);
        wifiView.setVisibility(View.GONE);
        urlView.setVisibility(View.GONE);
        geoView.setVisibility(View.GONE);
        emailView.setVisibility(View.GONE);




        generateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                generate();
            }
        });
        // The stamp is taken once, when the views are bound, so saves made during one view's life
        // share it and differ only by the QR- or Bar- prefix.
        SimpleDateFormat formatter = new SimpleDateFormat("ddMMyyyy_HHmm");
        Date now = new Date();
        String fileName = formatter.format(now);

        qrShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareImage(qrBitmap);
            }
        });

        // An IOException from saveImage is caught here and shown as a toast, so the click never
        // propagates it.
        qrSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    saveImage(qrBitmap, "QR-" + fileName + ".jpg");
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
                    saveImage(barcodeBitmap, "Bar-" + fileName + ".jpg");
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "Could not save the image", Toast.LENGTH_LONG).show();
                }
            }
        });

        barShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareImage(barcodeBitmap);
            }
        });

    }



    /**
     * From Android Q on, it inserts a MediaStore row under DCIM/PICTURES and writes through that
     * row's stream. Before Q, it writes a file into a QR_CODE_ folder under the public DCIM
     * directory. Either path writes the bitmap as PNG, and the quality value 100 has no effect on
     * PNG.
     */
    private void saveImage(Bitmap bitmap, String fileName) throws IOException {
        OutputStream imageOutStream;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentResolver resolver = getActivity().getContentResolver();
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/PICTURES");
            Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            // insert returns null when the provider refuses the row; raising IOException sends
            // that case to the caller's toast.
            if (imageUri == null) {
                throw new IOException("The image store took no new image");
            }
            imageOutStream = resolver.openOutputStream(imageUri);

        } else {
            // The folder is named QR_CODE_ inside the public DCIM directory; mkdir creates only
            // that last level.
            String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString() + File.separator + "QR_CODE_";
            File file = new File(path);
            if (!file.exists())
                file.mkdir();
            // ".png" is appended to the given name, so QR-<stamp>.jpg is stored as
            // QR-<stamp>.jpg.png.
            File file_img = new File(path, fileName + ".png");
            imageOutStream = new FileOutputStream(file_img);

            Toast.makeText(getActivity(), "File Saved at!!!" + "null", Toast.LENGTH_LONG).show();

        }
        // compress writes straight into whichever stream the branch opened, then the stream is
        // flushed and closed.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, imageOutStream);
        imageOutStream.flush();
        imageOutStream.close();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View v = inflater.inflate(R.layout.activity_qr_generator_items, container, false);

        bindViews(v);

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Encodes the label text held by MainActivity.titleView, not the form fields, as CODE_128 at 400x170
     * with no hints. It throws WriterException for content CODE_128 cannot encode.
     */
    public void generateBarcode() throws WriterException {
        BitMatrix bitMatrix = barcodeWriter.encode(MainActivity.titleView.getText().toString(), BarcodeFormat.CODE_128,
                400, 170, null);
        BarcodeEncoder encoder = new BarcodeEncoder();
        barcodeBitmap = encoder.createBitmap(bitMatrix);
        // The image is set as the layout's background, so it stretches to the layout's bounds
        // instead of staying 400x170.
        BitmapDrawable barCodeDrawable = new BitmapDrawable(getResources(), barcodeBitmap);
        barCodeLayout.setBackground(barCodeDrawable);
        barCodeLayout.setVisibility(View.VISIBLE);


    }

    /**
     * All eight payloads are built on every call, but only the one picked by
     * GeneratorFragment2.payloadType() is encoded, at 350x300. Type numbers map to address book 0,
     * geo 1, email 2, phone 3, SMS 4, text 5, URL 6 and Wi-Fi 7. Any other type throws.
     */
    public void generateQrCode() throws WriterException {
        String addressBookString, geoString, emailString, phoneString, smsString, textString,
                urlString, wifiString;

        // Fields go in raw with no escaping, and the two address fields are joined with no
        // separator. With name A and phone 1 and every other field empty, the result is
        // MECARD:N:A;ORG:;TEL:1;URL:;EMAIL:;ADR:;NOTE:;;.
        addressBookString = "MECARD:" + "N:" + nameEdit.getText().toString()
                + ";ORG:" + companyEdit.getText().toString() + ";TEL:" + contactPhoneEdit.getText().toString() + ";URL:" + websiteEdit.getText().toString()
                + ";EMAIL:" + contactEmailEdit.getText().toString() + ";ADR:" + contactAddressEdit.getText().toString() + addressEdit.getText().toString() +
                ";NOTE:" + memoEdit.getText().toString() + ";" + ";";

        emailString = "mailto:" + emailEdit.getText().toString();
        // Latitude 1.5, longitude 2 and detail x give geo:1.5,2?q=x; the detail text is not
        // URL-encoded.
        geoString = "geo:" + latitudeEdit.getText().toString() + "," + longitudeEdit.getText().toString() + "?q=" + detailEdit.getText().toString();
        phoneString = "tel:" + phoneEdit.getText().toString();
        // Number 555 and body hi give smsto:555:hi.
        smsString = "smsto:" + smsPhoneEdit.getText().toString() + ":" + smsBodyEdit.getText().toString();
        textString = textEdit.getText().toString();
        urlString = urlEdit.getText().toString();
        // The security type is always WPA, whatever network the SSID names.
        wifiString = "WIFI:" + "S:" + wifiSsidEdit.getText().toString() + ";T:WPA;P:" + wifiPasswordEdit.getText().toString() + ";";


        BitMatrix bitMatrix;
        // The payload type comes from the sibling fragment's current page, not from this fragment's
        // selectedType.
        switch (GeneratorFragment2.payloadType()) {

            case 0:
                 // The four-argument encode passes no hints, so the library's default error
                 // correction and margin apply.
                 bitMatrix = barcodeWriter.encode(addressBookString, BarcodeFormat.QR_CODE, 350, 300);
                break;

            case 1:
                bitMatrix = barcodeWriter.encode(geoString, BarcodeFormat.QR_CODE, 350, 300);

                break;

            case 2:
                bitMatrix = barcodeWriter.encode(emailString, BarcodeFormat.QR_CODE, 350, 300);

                break;

            case 3:
                 bitMatrix = barcodeWriter.encode(phoneString, BarcodeFormat.QR_CODE, 350, 300);

                break;

            case 4:
                bitMatrix = barcodeWriter.encode(smsString, BarcodeFormat.QR_CODE, 350, 300);

                break;

            case 5:

                 bitMatrix = barcodeWriter.encode(textString, BarcodeFormat.QR_CODE, 350, 300);

                break;
            case 6:
                bitMatrix = barcodeWriter.encode(urlString, BarcodeFormat.QR_CODE, 350, 300);

                break;
            case 7:
                bitMatrix = barcodeWriter.encode(wifiString, BarcodeFormat.QR_CODE, 350, 300);
                break;


            default:
                throw new IllegalStateException("Unexpected value: " + selectedType);
        }

            // The form, the button and the spinner are hidden as soon as the QR exists, so if the
            // barcode step then throws, the QR stays on screen next to the error toast.
            BarcodeEncoder encoder = new BarcodeEncoder();
            qrBitmap = encoder.createBitmap(bitMatrix);
            BitmapDrawable barCodeDrawable = new BitmapDrawable(getResources(), qrBitmap);
            qrCodeLayout.setBackground(barCodeDrawable);
            qrCodeLayout.setVisibility(View.VISIBLE);
            generateButton.setVisibility(View.GONE);
            scrollView.setVisibility(View.GONE);
            hideKeyboard(getActivity(), generateButton);
            spinnerLayout.setVisibility(View.GONE);

        }


    /**
     * insertImage adds the bitmap to the shared image store and returns its content URI as a
     * string, or null on failure. That URI is then offered through an ACTION_SEND chooser, so each
     * share adds another stored image. The title always starts with QR-, even when the barcode is
     * shared.
     */
    public void shareImage(Bitmap bitmap) {
        SimpleDateFormat formatter = new SimpleDateFormat("ddMMyyyy_HHmm");
        Date now = new Date();
        String fileName = formatter.format(now);
        fileName = "QR-" + fileName + ".jpg";
        String path = MediaStore.Images.Media.insertImage(getActivity().getContentResolver(),bitmap, fileName, "QR code Generated");
        if (path == null) {
            Toast.makeText(getActivity(), "Could not save the image", Toast.LENGTH_LONG).show();
            return;
        }

        Uri imageUri = Uri.parse(path);

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpg");
        intent.putExtra(Intent.EXTRA_STREAM, imageUri);
        // The chooser wrapper makes the system show an app picker each time, rather than using a
        // remembered default.
        startActivity(Intent.createChooser(intent, "Share"));
    }

    }
