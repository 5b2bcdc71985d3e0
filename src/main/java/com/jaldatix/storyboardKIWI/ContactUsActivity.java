/*
 * Contact form screen that collects an email, a name, a message and an optional gallery picture,
 * and sends them as one multipart request. Picking a picture starts in requestRead, which either
 * opens the gallery at once or asks for storage read permission and carries on in
 * onRequestPermissionsResult. onActivityResult turns the chosen image into a file path, stores it
 * in fileData and shows a preview. The submit button checks the email and the message, then calls
 * submitFormData, which gathers device, app, version, package and stored-user identifiers and
 * sends everything asynchronously. Each time the screen resumes it logs a screen view, if
 * recording is enabled.
 */
package com.jaldatix.storyboardKIWI;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.dto.payment.UserDetailDto;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.example.KIWI.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import nl.jaldatix.network.APIClient;
import com.jaldatix.storyboardKIWI.service.APIService;
import com.jaldatix.storyboardKIWI.utility.ValidationLib;

import java.io.File;
import java.util.HashMap;

import nl.jaldatix.ReaderConstants;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ContactUsActivity extends Activity {

    ImageButton ib_back_contactus;
    EditText et_contactus_email, et_contactus_name, et_contactus_msg;
    TextView tv_contact_us_text;
    Button btn_submit_contact_us, btn_upload_contactus_image;
    /**
     * Read only by the crop branch of onActivityResult, which uses it to replace fileData when it
     * is non-null.
     */
    String picturePath;

    /**
     * Request codes that tell the gallery, permission and crop callbacks apart; each must stay
     * distinct from the others.
     */
    private static final int OPEN_GALLARY_REQ = 1004;
    private static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 1009;
    ImageView iv_contactus_image;
    /**
     * Null until a gallery pick resolves to a file path; submitFormData attaches a picture only
     * when this is set.
     */
    File fileData;
    private static final int RESULT_CROP = 1005;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_us_activity);
        // -1 is MATCH_PARENT, so the window fills the screen in both directions.
        getWindow().setLayout(-1, -1);

        ib_back_contactus = (ImageButton) findViewById(R.id.ib_back_contactus);
        iv_contactus_image = (ImageView) findViewById(R.id.iv_contactus_image);
        tv_contact_us_text = (TextView) findViewById(R.id.tv_contact_us_text);
        et_contactus_email = (EditText) findViewById(R.id.et_contactus_email);
        et_contactus_name = (EditText) findViewById(R.id.et_contactus_name);
        et_contactus_msg = (EditText) findViewById(R.id.et_contactus_msg);
        btn_submit_contact_us = (Button) findViewById(R.id.btn_submit_contact_us);
        btn_upload_contactus_image = (Button) findViewById(R.id.btn_upload_contactus_image);

        btn_upload_contactus_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestRead();
            }
        });
        btn_submit_contact_us.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks are nested, so the message is checked only after the email passes;
                // the name is never checked and may be sent empty.
                if (ValidationLib.isValidEmail(et_contactus_email)) {
                    if (ValidationLib.isValidField(et_contactus_msg, getResources().getString(R.string.error_please_enter_message))) {
                        submitFormData();
                    }

                }
            }
        });
        ib_back_contactus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void submitFormData() {

        // Stays null when no picture was picked, so the request is sent with no file part.
        MultipartBody.Part profile_img_body = null;
        if (fileData != null) {
            RequestBody requestProfileImg = RequestBody.create(MediaType.parse("images/*"), fileData);
            // The part's form field is "Filedata" and it carries the file's own name as its
            // filename.
            profile_img_body = MultipartBody.Part.createFormData("Filedata", fileData.getName(), requestProfileImg);
        }

        RequestBody email = RequestBody.create(MediaType.parse("text/plain"), et_contactus_email.getText().toString());
        RequestBody name = RequestBody.create(MediaType.parse("text/plain"), et_contactus_name.getText().toString());
        RequestBody message = RequestBody.create(MediaType.parse("text/plain"), et_contactus_msg.getText().toString());

        String deviceId = CoreApiConstants.getDeviceId(getApplicationContext());
        String appId = Core.getInstance().getCoreSetup().getVariableStoreMainKey();
        // These defaults are sent as they are if the package lookup below fails: version "1.0" and
        // an empty bundle id.
        String appVersion = "1.0";
        String bundleID = "";
        // Stays 0 when no stored user matches the key below.
        long userId = 0;
        try {
            //Version Name
            appVersion = getPackageManager()
                    .getPackageInfo(getPackageName(), 0).versionName;
            bundleID = getPackageManager().getPackageInfo(getPackageName(), 0).packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The key is built from the same store key and device id as above; it selects the
        // logged-in user from the saved user map.
        String key = CoreApiConstants.getLoggedinUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getAppContext()));
        HashMap<String, UserDetailDto> userDetailDtoHashMap = FileUtility.getUserDetailHashmap(Core.getInstance().getCoreSetup().getAppContext());
        if (userDetailDtoHashMap != null) {
            UserDetailDto userObject = userDetailDtoHashMap.get(key);
            if (userObject != null) {
                userId = userObject.userId;
            }
        }

        // With no connection nothing is sent and the user sees no message.
        if (InternetUtility.isInternetAvailable(getApplicationContext())) {
            Log.d("mytag", "submitFeedback: ");
            APIService apiService = APIClient.getRetrofit().create(APIService.class);

            // The call is queued and runs in the background; Retrofit delivers its callbacks on
            // the main thread, so they can show toasts and finish the activity.
            apiService.submitContactUSForm(deviceId, appId, appVersion, bundleID, userId, message, name, email, profile_img_body).enqueue(new Callback<Integer>() {
                @Override
                public void onResponse(Call<Integer> call, Response<Integer> response) {

                    // Only a successful response closes the screen; an error status is only logged
                    // and the form stays open for another try.
                    if (response.isSuccessful()) {
                        Log.d("mytag", "onResponse: Result:" + response.body());
                        Toast.makeText(ContactUsActivity.this, getResources().getString(R.string.form_submit_successfully), Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Log.d("mytag", "Something Wrong:  ");
                    }
                }

                @Override
                public void onFailure(Call<Integer> call, Throwable t) {
                    Log.d("mytag", "onFailure:  " + t);
                    Toast.makeText(ContactUsActivity.this, getResources().getString(R.string.failure_please_try_again_later), Toast.LENGTH_SHORT).show();
                }
            });
        }

    }


    /**
     * Shows the gallery only when read permission is already granted; otherwise it requests
     * permission, and the gallery is opened later from onRequestPermissionsResult.
     */
    public void requestRead() {
        //Check the permission status for Reading External Storage
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // No explanation needed, we can request the permission.
            ActivityCompat.requestPermissions(this,
                    new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE},
                    MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
        } else {
            /*Permission is granted. Proceed with the functionality that you wanted to perform*/
            openDocumentsForImage();
            Log.d("mytag", " Permission already granted: ");
        }
    }

    private void openDocumentsForImage() {
        try {
            // Picks from external image storage; the result comes back to onActivityResult under
            // OPEN_GALLARY_REQ.
            Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(i, OPEN_GALLARY_REQ);

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "openDocumentsForImage: EXC: " + e);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // A cancelled request gives an empty grantResults array, and that case falls through to
        // the denied toast.
        if (requestCode == MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                /*Permission Granted Successfully.*/
                Log.d("mytag", "onRequestPermissionsResult: Granted ");
                openDocumentsForImage();
            } else {
                /*You did not accept the request can not use the functionality.*/
                Toast.makeText(ContactUsActivity.this, getResources().getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelling the picker gives a result other than RESULT_OK or null data, so nothing
        // changes.
        if ((requestCode == OPEN_GALLARY_REQ) && (data != null) && (resultCode == RESULT_OK)) {
            try {
                Uri selectedImage = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                // The file path is read from the DATA column of the first row; a null cursor or a
                // missing row throws, and the catch below logs it and leaves the earlier picture
                // as it was.
                Cursor cursor = getContentResolver().query(selectedImage,
                        filePathColumn, null, null, null);
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String filePath = cursor.getString(columnIndex);
                cursor.close();

                // A null path keeps any earlier fileData, so a failed pick does not clear an image
                // already chosen.
                if (filePath != null) {
                    fileData = new File(filePath);
                }
                Bitmap yourSelectedImage = BitmapFactory.decodeFile(filePath);

                // The preview is updated only when the file decodes into a bitmap.
                if (yourSelectedImage != null) {
                    iv_contactus_image.setImageBitmap(yourSelectedImage);
                }

            } catch (Exception e) {
                e.printStackTrace();
                Log.d("mytag", "onActivityResult:OPEN_GALLARY_REQ: " + e);
            }

        }

        // The crop activity returns the cropped bitmap in the "data" extra, because performCrop
        // asks for return-data; null data or a missing extra throws, and the catch logs it.
        if (requestCode == RESULT_CROP && resultCode == RESULT_OK) {
            try {

                Bundle extras = data.getExtras();
                Bitmap thePic = extras.getParcelable("data");
                iv_contactus_image.setImageBitmap(thePic);
                iv_contactus_image.setScaleType(ImageView.ScaleType.FIT_XY);

                if (picturePath != null) {
                    fileData = new File(picturePath);
                    Log.d("mytag", "onActivityResult: File:" + fileData);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("mytag", "onActivityResult:RESULT_CROP: " + e);
            }
        }
    }

    /**
     * Returns the DATA column of the first matching row, or null if the query, the column lookup
     * or the read throws; the cursor is closed in every case.
     */
    public String getRealPathFromURI(Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = getContentResolver().query(contentUri, proj, null, null, null);
            int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            String picturePath = cursor.getString(columnIndex);
            return picturePath;
        } catch (Exception e) {
            Log.d("mytag", "getRealPathFromURI: " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return null;
    }

    /**
     * Builds the crop request with a 1:1 aspect ratio and a 280 by 280 output, and asks for the
     * bitmap to be returned in the result extras under RESULT_CROP. If starting it throws, for
     * example because no app handles the action, a toast is shown instead.
     */
    private void performCrop(String picturePath) {
        //call the standard crop action intent (the user device may not support it)
        try {
            //Start Crop Activity
            Intent cropIntent = new Intent("com.android.camera.action.CROP");
            // indicate image type and Uri
            File f = new File(picturePath);
            Uri contentUri = Uri.fromFile(f);

            cropIntent.setDataAndType(contentUri, "image/*");
            // set crop properties
            cropIntent.putExtra("crop", "true");
            // indicate aspect of desired crop
            cropIntent.putExtra("aspectX", 1);
            cropIntent.putExtra("aspectY", 1);
            // indicate output X and Y
            cropIntent.putExtra("outputX", 280);
            cropIntent.putExtra("outputY", 280);
            // retrieve data on return
            cropIntent.putExtra("return-data", true);
            startActivityForResult(cropIntent, RESULT_CROP);
        } catch (Exception anfe) {
            Log.d("mytag", "performCrop: EXC:" + anfe);
            Toast toast = Toast.makeText(ContactUsActivity.this, R.string.crop_error_no_support_msg, Toast.LENGTH_LONG);
            toast.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to this screen logs another screen view.
        recordScreenView();
    }

    private void recordScreenView() {
        // When this flag is off, no analytics event is sent.
        if (KIWIConstants.enableRecordScreen) {
            FirebaseAnalytics firebaseAnalytics = ReaderConstants.getFirebaseAnalytics(this);
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Contact US Screen");
            bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, this.getClass().getSimpleName());
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
            Log.d("mytag", "onResume: Screen Recorded");
        }
    }
}
