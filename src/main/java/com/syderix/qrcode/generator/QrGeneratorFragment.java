/*
 * Builds a QR code and a CODE_128 barcode and lets the user save or share each image. onCreateView
 * inflates the layout, and initViews binds the fields, picks which input form shows and wires the
 * buttons. The generate button runs generateQrCode and then generateBarcode, which store qrBitmap
 * and barBitmap and show them as layout backgrounds; the save and share buttons hand those bitmaps
 * to saveImage or shareBitmap. The QR payload is chosen by GeneratorFragment2.payloadType(), while
 * the barcode text comes from MainActivity.titleView. The form views and contentType are static,
 * so every instance of the fragment shares them.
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

public class QrGeneratorFragment extends Fragment {
    /**
     * Static, so these references are shared across fragment instances and are overwritten by each
     * initViews call.
     */
    static LinearLayout addressBookView, smsView, phoneView, wifiView, textView, emailView, urlView, geoView;
    private ImageButton generateButton,
            qrShareButton, qrSaveButton,
            barShareButton, barSaveButton;
    EditText textEdit, urlEdit, wifiSsidEdit, wifiPasswordEdit,
            detailEdit, emailEdit, latitudeEdit, longitudeEdit,
            phoneEdit, smsPhoneEdit, smsBodyEdit, nameEdit, companyEdit, addressEdit,
            memoEdit, contactPhoneEdit, contactEmailEdit, contactAddressEdit,
            websiteEdit;
    ScrollView scrollContainer;
    private RelativeLayout qrCodeLayout, barCodeLayout;
    /**
     * Null until generateQrCode first succeeds; each later successful generate replaces it, and
     * the share and save buttons use whatever it holds.
     */
    Bitmap qrBitmap;
    Bitmap barBitmap;
    /**
     * Static; initViews sets it to 5 only when text is shared in, and generateQrCode reads it only
     * for its error message.
     */
    static int contentType;
    LinearLayout typeSpinner;
    /**
     * One writer is kept and reused for both the QR code encode and the barcode encode.
     */
    MultiFormatWriter barcodeWriter = new MultiFormatWriter();

    private void generate() {
        try {
            // The QR code is built first, then the barcode. If generateQrCode() throws,
            // generateBarcode() is skipped, because both share this one try block.
            generateQrCode();
            generateBarcode();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Could not generate the code", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Hides the soft keyboard for the window that mView belongs to; any view attached to that
     * window gives the same token, and flag 0 adds no extra hide options.
     */
    public static void hideKeyboard(Context mContext, View mView) {
        InputMethodManager imgr = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imgr.hideSoftInputFromWindow(mView.getWindowToken(), 0);
    }

    /**
     * Looks up every view once per inflated layout, sets the starting visibility of the forms and
     * result areas, and attaches the generate, save and share listeners, so it must run before any
     * of those views or bitmaps are used.
     */
    private void initViews(View view) {
        generateButton = view.findViewById(R.id.generate);
        // This listener is replaced further down by one with the same body, so the later one is
        // the one that stays.
        generateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                generate();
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
        EditText titleEdit = (EditText) view.findViewById(R.id.title_edit);
        emailEdit = (EditText) view.findViewById(R.id.edit_emailaddress);

        detailEdit = (EditText) view.findViewById(R.id.edit_detail);
        phoneEdit = view.findViewById(R.id.edit_phonenumber);
        smsPhoneEdit = (EditText) view.findViewById(R.id.edit_sms_phoe);

        smsBodyEdit = (EditText) view.findViewById(R.id.edit_body);
        textEdit = (EditText) view.findViewById(R.id.edit_text);
        urlEdit = (EditText) view.findViewById(R.id.edit_url);
        wifiSsidEdit = (EditText) view.findViewById(R.id.edit_ssi);
        wifiPasswordEdit = (EditText) view.findViewById(R.id.edit_password_wif);
        typeSpinner = view.findViewById(R.id.spinner11);
        latitudeEdit = (EditText) view.findViewById(R.id.edit_latitude);
        longitudeEdit = (EditText) view.findViewById(R.id.edit_long);
        EditText descriptionEdit = (EditText) view.findViewById(R.id.description_edit);
        EditText orgEdit = (EditText) view.findViewById(R.id.org_edit);
        EditText statusEdit = (EditText) view.findViewById(R.id.status_edit);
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
        barCodeLayout = (RelativeLayout) view.findViewById(R.id.bar_code);
        qrCodeLayout = (RelativeLayout) view.findViewById(R.id.qr_code);
        // Both result areas start hidden and appear only after a code is generated.
        qrCodeLayout.setVisibility(View.GONE);
        barCodeLayout.setVisibility(View.GONE);

        generateButton = view.findViewById(R.id.generate);
        qrSaveButton = (ImageButton) view.findViewById(R.id.qr_save);
        qrShareButton = (ImageButton) view.findViewById(R.id.qr_share);

        barSaveButton = (ImageButton) view.findViewById(R.id.bar_save);
        barShareButton = (ImageButton) view.findViewById(R.id.bar_share);

        generateButton.setVisibility(View.VISIBLE);
        scrollContainer.setVisibility(View.VISIBLE);
        addressBookView.setVisibility(View.VISIBLE);
        // The hosting activity's launch intent decides whether shared text preselects the text
        // form.
        Intent intent = getActivity().getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        // Plain text shared into the app preselects the text form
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
                MainActivity.titleView.setText("TEXT");
                // The shared text fills textEdit, so it is what gets encoded when payloadType()
                // returns 5.
                textEdit.setText(intent.getStringExtra(Intent.EXTRA_TEXT));
                contentType = 5;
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
        // These lines run after both branches and override them: the phone form always ends
        // visible and every other form hidden, even after text was shared in, though the shared
        // text stays in textEdit.
        addressBookView.setVisibility(View.GONE);
        smsView.setVisibility(View.GONE);
        textView.setVisibility(View.GONE);
        phoneView.setVisibility(View.VISIBLE);
        wifiView.setVisibility(View.GONE);
        urlView.setVisibility(View.GONE);
        geoView.setVisibility(View.GONE);
        emailView.setVisibility(View.GONE);
        generateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                generate();
            }
        });
        // The timestamp is taken at each save, so no save reuses an earlier file name, e.g. "QR-"
        // + eight date digits + "_" + six time digits
        // + ".jpg".
        SimpleDateFormat curFormater = new SimpleDateFormat("ddMMyyyy_HHmmss");
        // Shares the bitmap left by the last successful generate.
        qrShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareBitmap(qrBitmap);
            }
        });
        // Only IOException is caught here; saveImage throws it when the image store gives no URI
        // or the stream cannot be opened or written.
        qrSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    saveImage(qrBitmap, "QR-" + curFormater.format(new Date()) + ".jpg");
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
                    saveImage(barBitmap, "Bar-" + curFormater.format(new Date()) + ".jpg");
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
     * Writes the bitmap as full-quality PNG to public storage, choosing the MediaStore route or a
     * direct file by Android version, then flushes and closes the stream.
     */
    private void saveImage(Bitmap bitmap, String name) throws IOException {
        OutputStream fos;
        // Android 10 and later write through MediaStore with a relative path and need no file
        // path; older versions write a file under the public DCIM folder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentResolver resolver = getActivity().getContentResolver();
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
            // The image lands in DCIM/PICTURES under the given display name.
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/PICTURES");
            // insert returns null when the store cannot create the entry; that case becomes an
            // IOException so the caller shows its toast.
            Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            if (imageUri == null) {
                throw new IOException("The image store took no new image");
            }
            fos = resolver.openOutputStream(imageUri);
        } else {
            String rootDirectory = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DCIM).toString() + File.separator + "QR_CODE_";
            File file = new File(rootDirectory);
            if (!file.exists()) {
                file.mkdir();
            }
            // The file name gets a further .png ending, e.g. the save button's
            // QR-<date>_<time>.jpg becomes QR-<date>_<time>.jpg.png.
            File image = new File(rootDirectory, name + ".png");
            fos = new FileOutputStream(image);
            // The toast shows before the bitmap is written, so it appears even if a later write
            // step fails.
            Toast.makeText(getActivity(), "File Saved at!!!" + image, Toast.LENGTH_LONG).show();
        }
        // PNG is lossless, so the quality value 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        fos.flush();
        fos.close();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment host adds the returned view to the container
        // itself.
        View view = inflater.inflate(R.layout.activity_qr_generator_items, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onStart() {
        // Only defers to the base class.
        super.onStart();
    }


    /**
     * Encodes the current MainActivity.titleView text, not the form fields, as a 400 by 170
     * CODE_128 barcode with no hints and shows it as the barcode layout's background. An empty
     * title or characters CODE_128 cannot hold make encode throw, which generate() catches before
     * the barcode layout is shown.
     */
    public void generateBarcode() throws WriterException {
        String str = MainActivity.titleView.getText().toString();
        BitMatrix matrix = barcodeWriter.encode(str, BarcodeFormat.CODE_128, 400, 170, null);
        BarcodeEncoder bc = new BarcodeEncoder();
        this.barBitmap = bc.createBitmap(matrix);
        BitmapDrawable bitmapDrawable = new BitmapDrawable(this.getResources(), barBitmap);
        barCodeLayout.setBackground(bitmapDrawable);
        barCodeLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Builds each payload string from its fields, encodes the chosen one as a 350 by 300 QR code,
     * stores and shows the bitmap, then hides the form, generate button, type picker and keyboard
     * so only the results remain. Contact address "Main St" and address "5" join with no separator
     * into ";ADR:Main St5".
     */
    public void generateQrCode() throws WriterException {
        // All eight payloads are built on every call, but the switch uses only one.
        String mecard = "MECARD:N:" + nameEdit.getText().toString() +
                ";ORG:" + companyEdit.getText().toString() + ";TEL:" +
                contactPhoneEdit.getText().toString() + ";URL:" + websiteEdit.getText().toString() +
                ";EMAIL:" + contactEmailEdit.getText().toString() +
                ";ADR:" + contactAddressEdit.getText().toString() + addressEdit.getText().toString() +
                ";NOTE:" + memoEdit.getText().toString() + ";;";
        // Empty fields still leave the prefix, e.g. "mailto:" alone, which is still a non-empty
        // payload.
        String str2 = "mailto:" + emailEdit.getText().toString();
        // Latitude 48.1, longitude 11.5 and detail "park" give "geo:48.1,11.5?q=park"; the detail
        // is inserted as typed, without URL encoding.
        String str3 = "geo:" + latitudeEdit.getText().toString() + "," + longitudeEdit.getText().toString() +
                "?q=" + detailEdit.getText().toString();
        String str4 = "tel:" + phoneEdit.getText().toString();
        // Number 5551234 and body "hi" give "smsto:5551234:hi".
        String str5 = "smsto:" + smsPhoneEdit.getText().toString() + ":" + smsBodyEdit.getText().toString();
        // Text and URL payloads are the raw field contents with no prefix, so an empty field gives
        // an empty string that encode rejects by throwing.
        String str6 = textEdit.getText().toString();
        String str7 = urlEdit.getText().toString();

        // The security type is always written as WPA, whatever the network uses.
        String str8 = "WIFI:S:" + wifiSsidEdit.getText().toString() +
                ";T:WPA;P:" + wifiPasswordEdit.getText().toString() + ";";
        BitMatrix matrix;
        // The branch is chosen by GeneratorFragment2.payloadType(), not by contentType: 0 contact, 1
        // geo, 2 mailto, 3 tel, 4 SMS, 5 plain text, 6 URL, 7 Wi-Fi. Any other value throws, and
        // generate() catches, prints and tells it.
        switch (GeneratorFragment2.payloadType()) {
            case 0: {
                matrix = barcodeWriter.encode(mecard, BarcodeFormat.QR_CODE, 350, 300);
                break;
            }
            case 1: {
                matrix = barcodeWriter.encode(str3, BarcodeFormat.QR_CODE, 350, 300);
                break;
            }
            case 2: {
                matrix = barcodeWriter.encode(str2, BarcodeFormat.QR_CODE, 350, 300);
                break;
            }
            case 3: {
                matrix = barcodeWriter.encode(str4, BarcodeFormat.QR_CODE, 350, 300);
                break;
            }
            case 4: {
                matrix = barcodeWriter.encode(str5, BarcodeFormat.QR_CODE, 350, 300);
                break;
            }
            case 5: {
                matrix = barcodeWriter.encode(str6, BarcodeFormat.QR_CODE, 350, 300);
                break;
            }
            case 6: {
                matrix = barcodeWriter.encode(str7, BarcodeFormat.QR_CODE, 350, 300);
                break;
            }
            case 7: {
                matrix = barcodeWriter.encode(str8, BarcodeFormat.QR_CODE, 350, 300);
                break;
            }
            default: {
                throw new IllegalStateException("Unexpected value: " + contentType);
            }
        }
        BarcodeEncoder bc = new BarcodeEncoder();
        // Reached only if encode succeeded above, so a failed encode leaves the form visible for
        // another try.
        this.qrBitmap = bc.createBitmap(matrix);
        BitmapDrawable bitmapDrawable = new BitmapDrawable(this.getResources(), qrBitmap);
        qrCodeLayout.setBackground(bitmapDrawable);
        qrCodeLayout.setVisibility(View.VISIBLE);
        generateButton.setVisibility(View.GONE);
        scrollContainer.setVisibility(View.GONE);
        // generateButton still belongs to the window after being hidden, so its token still
        // identifies the window whose keyboard is hidden.
        hideKeyboard(getActivity(), generateButton);
        typeSpinner.setVisibility(View.GONE);
    }

    /**
     * Inserts the bitmap into the device image store and offers its content URI to a share
     * chooser. The title uses minute precision and always starts with "QR-", even for the barcode;
     * insertImage returns null when the insert fails, which ends the share with a toast.
     */
    public void shareBitmap(Bitmap bitmap) {
        SimpleDateFormat curFormater = new SimpleDateFormat("ddMMyyyy_HHmm");
        Date dateObj = new Date();
        String name = "QR-" + curFormater.format(dateObj) + ".jpg";
        String pathofBmp =
                MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), bitmap, name,
                        "QR code Generated");
        if (pathofBmp == null) {
            Toast.makeText(getActivity(), "Could not save the image", Toast.LENGTH_LONG).show();
            return;
        }
        Uri uri = Uri.parse(pathofBmp);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpg");
        // EXTRA_STREAM carries the content URI returned by insertImage, so the receiving app reads
        // the stored copy.
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(intent, "Share"));
    }
}
