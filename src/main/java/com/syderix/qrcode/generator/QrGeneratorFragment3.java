/*
 * Collects the fields for one payload kind, encodes it as a QR code, encodes the activity's title
 * text as a CODE_128 barcode, and shows both images with save and share buttons. initViews binds
 * every input and button when the view is created. If the activity was started by a plain-text
 * ACTION_SEND, it also copies the shared text in. The generate button runs generateQrCode and then
 * generateBarcode; each keeps its bitmap in a field that the save and share listeners read later.
 * The section views and selectedType are static, so every instance shares them and they hold the
 * views of the last one created.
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

public class QrGeneratorFragment3 extends Fragment {
    static LinearLayout addressbookView;
    static LinearLayout textView;
    static LinearLayout smsView;
    static LinearLayout phoneView;
    static LinearLayout wifiView;
    static LinearLayout urlView, emailView, geoView;
    private ImageButton generateButton, qrShareButton, qrSaveButton, barSaveButton, barShareButton;
    private RelativeLayout barCodeLayout, qrCodeLayout;

    /**
     * Set to 5 only by the shared-text path in initViews; generateQrCode picks its payload from
     * GeneratorFragment2.payloadType() instead.
     */
    static int selectedType;
    EditText nameEdit, companyEdit, contactPhoneEdit, contactEmailEdit, memoEdit;
    EditText contactAddressEdit, websiteEdit, phoneEdit, smsPhoneEdit, bodyEdit, textEdit;
    EditText urlEdit, wifiSsidEdit, wifiPasswordEdit, emailEdit, addressEdit ;
    EditText geoDetailEdit, latitudeEdit, longitudeEdit;
    Spinner typeSpinner;
    LinearLayout spinnerLayout;
    /**
     * Hold the last generated images; each stays null until generateQrCode or generateBarcode
     * succeeds, and the save and share listeners read them at click time.
     */
    Bitmap qrBitmap, barBitmap;
    ScrollView scrollContainer;

    /**
     * One writer serves both the QR and the barcode encode calls.
     */
    MultiFormatWriter writer = new MultiFormatWriter();

    /**
     * The QR code is generated first, then the barcode.
     * Both share one try block: if QR encoding throws, the barcode is skipped and the exception is
     * printed and told to the user.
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
     * Any attached view of the window works here. generateQrCode passes the generate button right
     * after hiding it, and a GONE view still has its window token because it stays attached.
     */
    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Binds the views of the inflated layout, wires the buttons and picks the visible section;
     * called from onCreateView, and every other method relies on these fields being set.
     */
    private void initViews(View rootView) {

        generateButton = rootView.findViewById(R.id.generate);
        // A view keeps only one click listener, so the one set again further down replaces this
        // one.
        generateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                generate();
            }
        });
        addressbookView = (LinearLayout) rootView.findViewById(R.id.addressbook_view);
        phoneView = (LinearLayout) rootView.findViewById(R.id.phone_view);
        smsView = (LinearLayout) rootView.findViewById(R.id.sms_view);
        textView = (LinearLayout) rootView.findViewById(R.id.text_view);
        wifiView = (LinearLayout) rootView.findViewById(R.id.wifi_view);
        urlView = (LinearLayout) rootView.findViewById(R.id.url_view);
        emailView = (LinearLayout) rootView.findViewById(R.id.email_view);
        geoView = (LinearLayout) rootView.findViewById(R.id.geo_view);

        EditText titleEdit = (EditText) rootView.findViewById(R.id.title_edit);
        emailEdit = (EditText) rootView.findViewById(R.id.edit_emailaddress);
        geoDetailEdit = (EditText) rootView.findViewById(R.id.edit_detail);
        phoneEdit = (EditText) rootView.findViewById(R.id.edit_phonenumber);
        smsPhoneEdit = (EditText) rootView.findViewById(R.id.edit_sms_phoe);
        bodyEdit = (EditText) rootView.findViewById(R.id.edit_body);
        textEdit = (EditText) rootView.findViewById(R.id.edit_text);
        urlEdit = (EditText) rootView.findViewById(R.id.edit_url);
        wifiSsidEdit = (EditText) rootView.findViewById(R.id.edit_ssi);
        wifiPasswordEdit = (EditText) rootView.findViewById(R.id.edit_password_wif);

        spinnerLayout = (LinearLayout) rootView.findViewById(R.id.spinner11);
        typeSpinner = rootView.findViewById(R.id.type_spinner);

        latitudeEdit = (EditText) rootView.findViewById(R.id.edit_latitude);
        longitudeEdit = (EditText) rootView.findViewById(R.id.edit_long);
        EditText urlNameEdit = rootView.findViewById(R.id.description_edit);
        EditText orgEdit = rootView.findViewById(R.id.org_edit);
        EditText statusEdit = rootView.findViewById(R.id.status_edit);

        nameEdit = (EditText) rootView.findViewById(R.id.edit_name);
        contactAddressEdit = (EditText) rootView.findViewById(R.id.edit_cobtact_address);
        addressEdit = (EditText) rootView.findViewById(R.id.edit_address);
        companyEdit = (EditText) rootView.findViewById(R.id.edit_company);
        contactEmailEdit = (EditText) rootView.findViewById(R.id.edit_contact_email);
        memoEdit = (EditText) rootView.findViewById(R.id.edit_memo);
        contactPhoneEdit = (EditText) rootView.findViewById(R.id.edit_phone);
        websiteEdit = (EditText) rootView.findViewById(R.id.edit_webiste);
        EditText enterText = (EditText) rootView.findViewById(R.id.edit_title);
        scrollContainer = rootView.findViewById(R.id.container);

        barCodeLayout = rootView.findViewById(R.id.bar_code);
        qrCodeLayout = rootView.findViewById(R.id.qr_code);
        // Both result panels start hidden; generateQrCode and generateBarcode show them only after
        // a successful encode.
        qrCodeLayout.setVisibility(View.GONE);
        barCodeLayout.setVisibility(View.GONE);

        generateButton = rootView.findViewById(R.id.generate);
        qrSaveButton = rootView.findViewById(R.id.qr_save);
        qrShareButton = rootView.findViewById(R.id.qr_share);
        barSaveButton = rootView.findViewById(R.id.bar_save);
        barShareButton = rootView.findViewById(R.id.bar_share);
        generateButton.setVisibility(View.VISIBLE);
        scrollContainer.setVisibility(View.VISIBLE);
        addressbookView.setVisibility(View.VISIBLE);

        // The hosting activity's intent decides the first state: another app sharing plain text
        // lands here with the text already filled in.
        Intent intent = getActivity().getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        // Only a send whose type is text/plain changes anything; a send with any other non-null
        // type skips both branches.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if ("text/plain".equals(type)) {
                addressbookView.setVisibility(View.GONE);
                smsView.setVisibility(View.GONE);
                textView.setVisibility(View.VISIBLE);
                phoneView.setVisibility(View.GONE);
                wifiView.setVisibility(View.GONE);
                urlView.setVisibility(View.GONE);
                geoView.setVisibility(View.GONE);
                emailView.setVisibility(View.GONE);

                // generateBarcode encodes this title text, so a start from shared text yields a
                // barcode of the word TEXT.
                MainActivity.titleView.setText("TEXT");
                textEdit.setText(intent.getStringExtra(Intent.EXTRA_TEXT));
                // 5 is the text payload in generateQrCode's type order, and the spinner is moved
                // to the same position.
                selectedType = 5;
                typeSpinner.setSelection(5);
            }
        } else {
            // Handle other intents
            smsView.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
            phoneView.setVisibility(View.GONE);
            wifiView.setVisibility(View.GONE);
            urlView.setVisibility(View.GONE);
            geoView.setVisibility(View.GONE);
            emailView.setVisibility(View.GONE);

        }

        // These lines run for every intent and leave the text section as the only one shown,
        // whichever branch ran above.
        addressbookView.setVisibility(View.GONE);
        smsView.setVisibility(View.GONE);
        textView.setVisibility(View.VISIBLE);
        phoneView.setVisibility(View.GONE);
        wifiView.setVisibility(View.GONE);
        urlView.setVisibility(View.GONE);
        geoView.setVisibility(View.GONE);
        emailView.setVisibility(View.GONE);


        // generates barcode and qrcode
        generateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                generate();
            }
        });

        // Formatted once here as day, month, four-digit year, underscore, hour and minute. Every
        // save from this view therefore uses the time the view was built, not the click time, and
        // two saves of the same kind ask for the same name.
        String time = new SimpleDateFormat("ddMMyyyy_HHmm").format(new Date());

        qrShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the field when clicked, so it shares whatever the last successful
                // generation produced.
                shareBitmap(qrBitmap);
            }
        });

        qrSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // IOException from saveBitmap, including the case where the store takes no new
                    // row, ends here as a toast.
                    saveBitmap(qrBitmap, "QR-" + time + ".jpg");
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
                    saveBitmap(barBitmap, "Bar-" + time + ".jpg");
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
     * Writes the bitmap as PNG to shared storage. On Android Q and later it goes through
     * MediaStore; before that it is written as a plain file under DCIM. The parameter shadows the
     * qrBitmap field, and the barcode save passes barBitmap here. Failures reach the click
     * listener as IOException.
     */
    private void saveBitmap(Bitmap qrBitmap, String name) throws IOException {
        Uri imageUri;
        OutputStream output;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentResolver resolver = getActivity().getContentResolver();
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
            // The media store places the entry under DCIM/PICTURES by itself, so this path needs
            // no directory creation.
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/PICTURES");

            // insert returns null when the store cannot create the row, and the IOException turns
            // that into the caller's error toast.
            imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            if (imageUri == null) {
                throw new IOException("The image store took no new image");
            }
            output = resolver.openOutputStream(imageUri);

        } else {
            // Before Q the folder is DCIM plus a QR_CODE_ subfolder; mkdir creates only that last
            // level.
            String imagesDir = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DCIM).toString() + File.separator + "QR_CODE_";

            File file = new File(imagesDir);

            if (!file.exists()) {
                file.mkdir();
            }

            // .png is appended to the given name, so QR-<time>.jpg becomes QR-<time>.jpg.png.
            File imageFile = new File(imagesDir, name + ".png");
            output = new FileOutputStream(imageFile);
            imageUri = Uri.parse(imageFile.toString());
            Toast.makeText(getActivity(), "File Saved at!!!"+imageUri.getScheme(), Toast.LENGTH_LONG).show();
        }
        // PNG is lossless, so the quality value of 100 has no effect; the stream is flushed and
        // closed only after compress returns.
        qrBitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        output.flush();
        output.close();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.activity_qr_generator_items, container, false);
        initViews(view);
        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
    }


    /**
     * Encodes the activity's title text, not the form payload, as a 400 by 170 CODE_128 barcode.
     * It keeps the result in barBitmap and shows it as the barcode panel's background. In generate
     * it runs only after generateQrCode returns, so a QR failure leaves any earlier barcode in
     * place.
     */
    public void generateBarcode() throws WriterException {
        //to generate barcode
        BitMatrix bitMatrix = writer.encode(MainActivity.titleView.getText().toString(), BarcodeFormat.CODE_128, 400, 170, null);
        BarcodeEncoder encoder = new BarcodeEncoder();
        Bitmap bitmap = encoder.createBitmap(bitMatrix);
        barBitmap = bitmap;
        Drawable d = new BitmapDrawable(getResources(), bitmap);
        barCodeLayout.setBackground(d);
        barCodeLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Builds every payload string on each call, then encodes only the one picked by
     * GeneratorFragment2.payloadType(). Types 0 to 7 map, in order, to contact, geo, mail, phone,
     * sms, text, url and wifi. Any other type throws IllegalStateException, which generate()
     * catches.
     */
    public void generateQrCode() throws WriterException {
        //to generate qrcode
        BitMatrix m;
        // Every payload string is built, though only one is used. With only the name abc filled
        // in, contact reads MECARD:N:abc;ORG:;TEL:;URL:;EMAIL:;ADR:;NOTE:;; and the two address
        // fields are joined with nothing between them.
        String contact = "MECARD:" + "N:" + nameEdit.getText().toString() + ";ORG:" + companyEdit.getText().toString() + ";TEL:" + contactPhoneEdit.getText().toString() + ";URL:" + websiteEdit.getText().toString() + ";EMAIL:" + contactEmailEdit.getText().toString() + ";ADR:" + contactAddressEdit.getText().toString() + addressEdit.getText().toString() + ";NOTE:" + memoEdit.getText().toString() + ";;";
        String mail = "mailto:" + emailEdit.getText().toString();
        // Latitude 12.5, longitude 3.25 and no detail give geo:12.5,3.25?q=; no field is checked
        // for being a number.
        String geo = "geo:" + latitudeEdit.getText().toString() + "," + longitudeEdit.getText().toString() + "?q=" + geoDetailEdit.getText().toString();
        String phone = "tel:" + phoneEdit.getText().toString();
        // A colon separates number and message, e.g. smsto:123:hi.
        String sms = "smsto:" + smsPhoneEdit.getText().toString() + ":" + bodyEdit.getText().toString();
        // Text and link are encoded exactly as typed, with no scheme added to the link.
        String text = textEdit.getText().toString();
        String url = urlEdit.getText().toString();
        // The security type is fixed to WPA; SSID home with password pw gives
        // WIFI:S:home;T:WPA;P:pw;.
        String wifi0 = "WIFI:S:" + wifiSsidEdit.getText().toString() + ";T:WPA;P:" + wifiPasswordEdit.getText().toString() + ";";

        switch (GeneratorFragment2.payloadType()) {
            case 0:
                m = writer.encode(contact, BarcodeFormat.QR_CODE, 350,300);
                break;
            case 1:
                m = writer.encode(geo, BarcodeFormat.QR_CODE, 350,300);
                break;
            case 2:
                m = writer.encode(mail, BarcodeFormat.QR_CODE, 350, 300);
                break;
            case 3:
                m = writer.encode(phone, BarcodeFormat.QR_CODE, 350, 300);
                break;
            case 4:
                m = writer.encode(sms, BarcodeFormat.QR_CODE, 350, 300);
                break;
            case 5:
                m = writer.encode(text, BarcodeFormat.QR_CODE, 350, 300);
                break;
            case 6:
                m = writer.encode(url, BarcodeFormat.QR_CODE, 350, 300);
                break;
            case 7:
                m = writer.encode(wifi0, BarcodeFormat.QR_CODE, 350, 300);
                break;
            default:
                throw new IllegalStateException("Unexpected value: " + selectedType);
        }

        // The views change only after encode returns, so a thrown exception leaves the form,
        // spinner and generate button visible for another try.
        BarcodeEncoder encoder = new BarcodeEncoder();
        Bitmap bitmap = encoder.createBitmap(m);
        qrBitmap = bitmap;
        Drawable d = new BitmapDrawable(getResources(), bitmap);
        qrCodeLayout.setBackground(d);
        qrCodeLayout.setVisibility(View.VISIBLE);
        // Hiding the form, the generate button and the spinner switches the screen to the result
        // panels; nothing in this class shows them again.
        generateButton.setVisibility(View.GONE);
        scrollContainer.setVisibility(View.GONE);
        hideKeyboard(getActivity(), generateButton);
        spinnerLayout.setVisibility(View.GONE);
    }

    /**
     * Inserts the bitmap into the device image store and opens a chooser that sends its content
     * URI as image/jpg. The display name starts with QR-, also for the barcode, and uses the click
     * time. insertImage returns null when the store cannot take the image, which ends in a toast
     * instead of a share.
     */
    public void shareBitmap(Bitmap bitmap) {
        String time = new SimpleDateFormat("ddMMyyyy_HHmm").format(new Date());
        String name = "QR-" + time + ".jpg";

        String pathofBmp = MediaStore.Images.Media.insertImage(getActivity().getContentResolver(),
                bitmap, name,"QR code Generated");
        if (pathofBmp == null) {
            Toast.makeText(getActivity(), "Could not save the image", Toast.LENGTH_LONG).show();
            return;
        }

        Uri bmpUri = Uri.parse(pathofBmp);
        final Intent emailIntent1 = new Intent(Intent.ACTION_SEND);
        emailIntent1.setType("image/jpg");
        emailIntent1.putExtra(Intent.EXTRA_STREAM, bmpUri);
        startActivity(Intent.createChooser(emailIntent1, "Share"));
    }
}
