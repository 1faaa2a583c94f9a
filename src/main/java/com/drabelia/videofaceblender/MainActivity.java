/*
 * Hosts the libGDX application MainApp and acts as its PlatformAPI, the bridge the shared game
 * code uses to reach the camera, the encoder, files, intents and dialogs. onCreate initialises the
 * app and then requests any missing camera, microphone and storage permissions; once every
 * permission is granted, it initialises the app again. The capture flow expects calls in this
 * order: initCamera builds the PreviewCamera, startPreview wraps it in a new MorphEncoder, and
 * startRecording and stopRecording follow. recordingDone clears the recording flag and publishes
 * the saved path. Shader symbol changes go to the FBO and OES builder singletons and make a live
 * encoder reload its effect shader, while saved videos and frames are viewed or shared through
 * FileProvider content URIs with a read grant.
 */
package com.drabelia.videofaceblender;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Surface;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.utils.Array;
import com.drabelia.spritefx.FxComponentManager;
import com.drabelia.spritefx.SpriteFxBuilder;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MainActivity extends AndroidApplication implements PlatformAPI {
    /**
     * Request code that links onRequestPermissionsResult back to the request made in
     * checkAndRequestPermissions; results with any other code are ignored.
     */
    private static final int PERMISSIONS_REQUEST_CODE = 555;
    private static final String TAG = "MainActivity";
    private static final boolean VERBOSE = false;
    /**
     * Static, so it holds the package name set in initApp; rateInStore builds its store address
     * from it.
     */
    public static String PACKAGE_NAME;
    /**
     * Saved by onSaveInstanceState only when non-zero, and in state 2 the camera video path is
     * saved with it.
     */
    int currentState;
    String lastFrameSavedToGallery;
    String lastVideoSavedToGallery;
    int numExtractedFrames;
    /**
     * Volatile, so a write on one thread is seen by readers on another; it is true from a
     * successful startRecording until recordingDone.
     */
    volatile boolean recording;
    Array<String> shaderSymbolArray;
    private int cameraPhotoOrientation;
    ConfigChangeListener configChangeListener;
    PreviewCamera prevCamera;
    private boolean upstreamInitialized;
    private String sourceVideoPath = null;
    private boolean firstTime;
    private int lockedOrientation;
    private String uuid;
    private HashMap<String, String> applicationEventContext;
    private String tmpCameraVideoPath = null;
    String importedVideoPath;
    /**
     * The current encoder, or null when no preview runs. previewRunning and every encoder call
     * test this field, and the Object overloads compare against it by identity.
     */
    volatile MorphEncoder morphEncoder = null;
    int sourceVideoBitRate = -1;
    /**
     * Flag paired with openGLDrawSync and read and written only through getOpenGLDrawDone and
     * setOpenGLDrawDone; volatile so each thread sees the latest value.
     */
    volatile boolean openGLDrawDone;
    final Object openGLFence = new Object();
    final Object openGLDrawSync = new Object();
    private MainApp mainGame;
    /**
     * Seeded from the low 24 bits of the clock and incremented for each notification, so each
     * video notification posted by this activity gets its own id and none replaces an earlier one.
     */
    int notificationId;

    /**
     * The three permissions that checkAndRequestPermissions checks; onRequestPermissionsResult
     * treats a denial of any one of them as failure.
     */
    String [] appPermissions =
            {
                    Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };

    public MainActivity() {
        notificationId = (int)(System.currentTimeMillis() & 0xFFFFFF);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initApp runs before the permission check, so MainApp starts even while a permission
        // request is still pending.
        initApp();

        checkAndRequestPermissions();
    }

    void initApp()
    {
        // Resets the state to its defaults; onRestoreInstanceState, which runs later in the
        // lifecycle, can overwrite currentState.
        currentState = 0;
        lockedOrientation = 0;
        cameraPhotoOrientation = 0;

        final AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();

        // Holds a wake lock so the screen stays on while the app runs.
        config.useWakelock = true;
        PACKAGE_NAME = getApplicationContext().getPackageName();
        // The shader and FX builders are singletons that outlive this activity, so they are
        // cleared before each initialize. A second initApp, after permissions are granted,
        // therefore starts with no defined symbols and no FX.
        shaderSymbolArray = new Array<>();

        //Clear all shaders
        FBOShaderBuilder.getInstance().undefineSymbols();
        OESShaderBuilder.getInstance().undefineSymbols();

        //Clear all components
        SpriteFxBuilder.getInstance().removeAllFx();

        // Starts MainApp with this activity as its PlatformAPI. onRequestPermissionsResult reaches
        // this call a second time when every permission is granted.
        initialize(new MainApp(this), config);

    }

    /**
     * Returns true when all three permissions are already held. Otherwise it requests only the
     * missing ones and returns false, and the answer arrives in onRequestPermissionsResult; for
     * example, with camera granted but microphone and storage not, only those two are requested.
     */
    public  boolean checkAndRequestPermissions() {

        List<String> listPermissionsNeeded = new ArrayList<>();

        for(String permission : appPermissions)
        {
            if (ContextCompat.checkSelfPermission(this, permission)
                    != PackageManager.PERMISSION_GRANTED) {

                listPermissionsNeeded.add(permission);
            }
        }

        if (!listPermissionsNeeded.isEmpty())
        {
            // The list is turned into an array sized to the missing permissions, which is the form
            // requestPermissions takes.
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),PERMISSIONS_REQUEST_CODE);
            return false;
        }

        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_REQUEST_CODE: {
                // Only denied permissions are recorded, keyed by name; granted ones are skipped.
                int denied = 0;

                HashMap<String, Integer> permissionResults = new HashMap<>();
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        permissionResults.put(permissions[i], grantResults[i]);
                        denied++;
                    }
                }

                // With no denials the app is initialised again, so the builders and MainApp start
                // over now that access exists. An empty grantResults array, as when the request is
                // interrupted, also counts zero denials and takes this branch.
                if(denied == 0)
                {
                    //Kaikki ok
                    initApp();
                }
                else
                {
                    // For each denied permission, asks whether the system will still show a
                    // request for it, which decides between the rationale dialog and the settings
                    // dialog.
                    for (Map.Entry<String, Integer> entry : permissionResults.entrySet())
                    {
                        String permName = entry.getKey();

                        // permission is denied (this is the first time, when "never ask again" is not checked)
                        // so ask again explaining the usage of permission
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permName))
                        {
                            // The positive button requests the missing permissions again and the
                            // negative one finishes the activity. Because the dialog cannot be
                            // cancelled, the user must pick one.
                            showDialog("", "This app needs Camera, Microphone and Storage permissions to work.",
                                    "Yes, Grant Permissions", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            checkAndRequestPermissions();
                                        }
                                    }, "No, Exit AI Pose Lab", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            finish();
                                        }
                                    }, false);
                        } else {
                            // permission is denied (and never ask again is  checked)
                            //shouldShowRequestPermissionRationale will return false
                            showDialog("", "Some permissions denied. Please allow all permissions at Setting -> Permissions screen.",
                                    "Go to Settings", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            //Intent to open the settings screen to app
                                            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                                    Uri.fromParts("package", getPackageName(), null));
                                            // NEW_TASK opens the app's settings screen in its own
                                            // task. The activity finishes right after, so
                                            // returning to the app starts it again from onCreate.
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(intent);
                                            finish();
                                        }
                                    }, "Exit AI Pose Lab", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            finish();
                                        }
                                    }, false);
                            // Ends the loop after the first permission that can no longer be
                            // requested, so only one settings dialog is shown.
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds and shows a two-button alert and returns it. When isCancelAble is false, neither back
     * nor a touch outside dismisses it, so only the two buttons close it.
     */
    public AlertDialog showDialog(String title, String msg, String positiveLabel,
                                  DialogInterface.OnClickListener positiveOnClick,
                                  String negativeLabel, DialogInterface.OnClickListener negativeOnClick,
                                  boolean isCancelAble) {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        builder.setTitle(title);
        builder.setCancelable(isCancelAble);
        builder.setMessage(msg);
        builder.setPositiveButton(positiveLabel, positiveOnClick);
        builder.setNegativeButton(negativeLabel, negativeOnClick);
        AlertDialog alert = builder.create();
        alert.show();
        return alert;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig){
        Log.d(TAG, "onConfigurationChanged called");

        super.onConfigurationChanged(newConfig);

        // Orientation is only logged here; any layout work is left to the registered listener.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.d(TAG, "ConfigurationChanged: LANDSCAPE ORIENTATION");
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Log.d(TAG, "ConfigurationChanged: PORTRAIT ORIENTATION");
        }

        // The listener is set through setConfigChangeListener and stays null until then, in which
        // case the change is only logged.
        if(configChangeListener != null)
        {
            configChangeListener.onConfigChanged();
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Log.d(TAG, "onSaveInstanceState called");
        super.onSaveInstanceState(outState);

        if(currentState != 0)
        {
            outState.putInt("currentState", currentState);

            if(currentState == 2)
            {
                outState.putString("currentCameraFilenameState", tmpCameraVideoPath);
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        Log.d(TAG, "onRestoreInstanceState called");

        super.onRestoreInstanceState(savedInstanceState);

        // Both keys are read only when the bundle holds currentState, which matches
        // onSaveInstanceState: it writes the camera path only alongside a state of 2.
        if(savedInstanceState.containsKey("currentState"))
        {
            currentState = savedInstanceState.getInt("currentState");

            if(savedInstanceState.containsKey("currentCameraFilenameState"))
            {
                tmpCameraVideoPath = savedInstanceState.getString("currentCameraFilenameState");
            }
        }
    }

    @Override
    protected void onPause() {
        Log.d(TAG, "onPause called");
        super.onPause();
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "onResume called");
        super.onResume();
    }

    @Override
    @SuppressLint("NewApi")
    public String getScreenResolution() {
        Display display = getWindowManager().getDefaultDisplay();
        int width;
        int height;
        // Point-based getSize exists from HONEYCOMB_MR2; older devices fall back to the deprecated
        // width and height getters.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            display.getSize(size);
            width = size.x;
            height = size.y;
        } else {
            width = display.getWidth();  // deprecated
            height = display.getHeight(); // deprecated
        }

        // Formatted as width, "x", height in pixels of the default display; for example, a width
        // of 1080 and a height of 1920 give "1080x1920".
        return width+"x"+height;
    }

    @Override
    public void rateInStore() {
        Gdx.app.log("Studio", "PlatformAPI: rateInStore");

        // Tries the store app's market scheme first. If no activity handles it, startActivity
        // throws ActivityNotFoundException and the catch opens the store's web page for the same
        // package instead.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+PACKAGE_NAME));
        try
        {
            Gdx.app.log("Studio", "PlatformAPI: rateInStore, starting activity");
            startActivity(intent);
        }
        catch (ActivityNotFoundException anfe)
        {
            Gdx.app.log("Studio", "PlatformAPI: rateInStore, failed to open market: failover to http:");
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + PACKAGE_NAME)));
        }
    }

    @Override
    public void promoteInStore(String applicationPackageName) {
        Gdx.app.log("Studio", "PlatformAPI: promoteInStore");

        // Works like rateInStore, but for whatever package name is passed in rather than this
        // app's PACKAGE_NAME.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+applicationPackageName));
        try
        {
            Gdx.app.log("Studio", "PlatformAPI: promoteInStore, starting activity");
            startActivity(intent);
        }
        catch (ActivityNotFoundException anfe)
        {
            Gdx.app.log("Studio", "PlatformAPI: promoteInStore, failed to open market: failover to http:");
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + applicationPackageName)));
        }
    }

    @Override
    public void shareSocial(String dataToShare, String messageSubject) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, messageSubject);
        sendIntent.putExtra(Intent.EXTRA_TEXT, dataToShare);
        sendIntent.setType("text/plain");
        sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        // The chooser always asks the user to pick a target app, titled "Where to share?", even if
        // one app is set as default.
        startActivity(Intent.createChooser(sendIntent, "Where to share?"));
    }

    @Override
    public void openWebPage(String url) {
        Gdx.app.log("Studio", "PlatformAPI: openWebPage");
        Uri webpage = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
        // resolveActivity returns null when no installed app can open the address. In that case
        // nothing starts and the call returns silently, with no ActivityNotFoundException.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    @Override
    public String getVersionAsString() {

        PackageInfo pinfo = null;
        String currentVersionName = "notavailable";
        // If the package lookup throws NameNotFoundException, the method returns the initial value
        // "notavailable".
        try {
            pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            currentVersionName = pinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return currentVersionName;
    }

    private Uri setCameraVideoLocation() {
        File videoFile = new File(getExternalFilesDir(Environment.DIRECTORY_MOVIES),
                "videofaceblender" + (new Date()).getTime() + ".mp4");

        Uri videoUri = Uri.fromFile(videoFile);
        tmpCameraVideoPath = videoFile.getAbsolutePath();
        return videoUri;
    }

    private String getTmpCameraVideoPath() {
        return tmpCameraVideoPath;
    }

    @Override
    public int getCameraPhotoOrientation()
    {
        return cameraPhotoOrientation;
    }

    private File createVideoFile() throws IOException {

        // Create a video file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        // The name uses a timestamp down to the second, as "videofaceblender" plus yyyyMMdd_HHmmss
        // plus ".mp4", so two recordings started in the same second share one name.
        String videoFileName = "videofaceblender" + timeStamp;
        String fileName = videoFileName+".mp4";


        Gdx.app.debug(TAG, "video filename: " + fileName);

        // The folder is VideoFaceBlender under the public Movies directory. mkdirs returns false
        // when the folder already exists, and that result is not checked.
        String root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).toString();
        File myDir = new File(root + "/VideoFaceBlender");
        myDir.mkdirs();

        // Builds only the File path and creates nothing on disk; startRecording passes this path
        // to the encoder.
        File videofile = new File(myDir, fileName);

        Gdx.app.debug(TAG, "videoFile.getAbsolutePath(): " + videofile.getAbsolutePath());

        Gdx.app.debug(TAG, "createVideoFile() created file name: " + videofile.getAbsolutePath());

        return videofile;
    }

    private File createImageFile() throws IOException {

        // Create an image file name; milliseconds keep two photos in one second apart
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        String imageFileName = "videofaceblender" + timeStamp;
        String fileName = imageFileName+".jpg";

        Gdx.app.debug(TAG, "image filename: " + fileName);

        // Same layout as createVideoFile, but the folder is VideoFaceBlender under the public
        // Pictures directory and the file ends in .jpg.
        String root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString();
        File myDir = new File(root + "/VideoFaceBlender");
        myDir.mkdirs();

        File imagefile = new File(myDir, fileName);

        Gdx.app.debug(TAG, "imageFile.getAbsolutePath(): " + imagefile.getAbsolutePath());

        Gdx.app.debug(TAG, "createImageFile() created file name: " + imagefile.getAbsolutePath());

        return imagefile;
    }

    @Override
    public void galleryAddItem(String fileName) {
        //Add file to gallery
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        // Broadcasting a scan request asks the media scanner to index the file so it shows up in
        // gallery apps. It uses a plain file Uri rather than a FileProvider one.
        File f = new File(fileName);
        Uri contentUri = Uri.fromFile(f);
        Gdx.app.debug(TAG, "Calling mediaScanIntent, adding: " + contentUri);
        mediaScanIntent.setData(contentUri);
        sendBroadcast(mediaScanIntent);
    }

    @Override
    public void notificationAddVideo(String videoPath) {
        // The authority string must match the FileProvider declared for this app, and the file
        // must lie under one of its configured paths; otherwise getUriForFile throws
        // IllegalArgumentException, which reaches the caller.
        Uri videoUri = FileProvider.getUriForFile(this, "com.drabelia.videofaceblender.provider", new File(videoPath));
        Gdx.app.debug(TAG, "Adding notification with file: "+videoUri);

        Intent notificationIntent = new Intent();
        notificationIntent.setAction(android.content.Intent.ACTION_VIEW);
        notificationIntent.setDataAndType(videoUri, "video/*");
        // The read grant lets the app that opens the content URI read the video through the
        // provider.
        notificationIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        PendingIntent pending = PendingIntent.getActivity(this, 0, notificationIntent, 0);

        // Build notification
        Notification noti = new NotificationCompat.Builder(this)
                .setContentTitle("Video Face Blender video saved")
                .setContentText("Touch to play video")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentIntent(pending).build();

        // hide the notification after its selected
        noti.flags |= Notification.FLAG_AUTO_CANCEL;
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Post-increment gives the next notification a new id.
        notificationManager.notify(notificationId++, noti);
    }

    @Override
    public boolean startPreview(FrameBuffer memoryFBO, FrameBuffer discFBO, int faceDetectionOrientation,
                                Texture maskTexture, Texture popupTexture, AssetManager assetManager) {

        // Any earlier encoder is disposed first, so at most one MorphEncoder runs and a failed
        // start leaves morphEncoder null.
        disposePreview();

        try {
            Log.d(TAG , "Running MorphEncoder");
            // Needs a camera from initCamera. If prevCamera is null this call throws, the catch
            // below logs it, and the method returns false.
            prevCamera.setFaceDetectionOrientation(faceDetectionOrientation);

            morphEncoder = new MorphEncoder();

            //Bitrate based on user settings
            int qualityResolution = LocalStats.getInstance().getResolution();
            int qualityBitrate = LocalStats.getInstance().getQuality();

            // Picks a bitrate in bits per second from the resolution and quality settings: quality
            // 0 is the lowest tier, 1 the middle, and any other value the highest. For example,
            // 720 with quality 1 gives 8000000, and a resolution other than 480, 720 or 1080 keeps
            // the 20000000 default.
            int predefinedBitrate = 20000000;
            switch (qualityResolution)
            {
                case 480:
                    switch (qualityBitrate)
                    {
                        case 0:
                            predefinedBitrate = 2000000;
                            break;
                        case 1:
                            predefinedBitrate = 5000000;
                            break;
                        default:
                            predefinedBitrate = 8000000;
                            break;
                    }
                    break;
                case 720:
                    switch (qualityBitrate)
                    {
                        case 0:
                            predefinedBitrate = 4000000;
                            break;
                        case 1:
                            predefinedBitrate = 8000000;
                            break;
                        default:
                            predefinedBitrate = 12000000;
                            break;
                    }
                    break;
                case 1080:
                    switch (qualityBitrate)
                    {
                        case 0:
                            predefinedBitrate = 10000000;
                            break;
                        case 1:
                            predefinedBitrate = 15000000;
                            break;
                        default:
                            predefinedBitrate = 20000000;
                            break;
                    }
                    break;
            }

            morphEncoder.startPreview(this, prevCamera, memoryFBO, discFBO, predefinedBitrate, faceDetectionOrientation, maskTexture, popupTexture, assetManager);
             return true;

        } catch (Throwable t) {
            // Catching Throwable also traps errors such as out-of-memory, so a failed start never
            // reaches MainApp; the half-built encoder is disposed below.
            Log.d(TAG , "morphEncoder.startPreview() threw exception: "+ (t.getMessage()!=null?t.getMessage():"NO MESSAGE"));
            t.printStackTrace();
        }
        // Reached only on failure; it releases whatever encoder was created and sets the field
        // back to null.
        disposePreview();
        return false;
    }

    @Override
    public boolean previewRunning() {
        // Tests only that an encoder exists, not that it has produced any frames.
        return morphEncoder != null;
    }

    @Override
    public boolean previewRunning(Object encoder) {
        // The identity check lets a holder of an older encoder learn whether a later startPreview
        // has replaced it.
        return morphEncoder != null && morphEncoder == encoder;
    }

    @Override
    public boolean startRecording() {
        if(!recording)
        {
            // Set before the encoder call, so a repeated call while recording returns false.
            // stopRecording does not clear it; recordingDone does, or a failed start.
            recording = true;
            try {
                // createVideoFile supplies a new path in the public Movies folder. If morphEncoder
                // is null, the resulting NullPointerException is caught below and the flag is
                // reset.
                morphEncoder.startRecording(createVideoFile().getAbsolutePath());
                return true;

            } catch (Throwable t) {
                recording = false;
                Log.d(TAG , "morphEncoder.startRecording() threw exception: "+ (t.getMessage()!=null?t.getMessage():"NO MESSAGE"));
                t.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public void stopRecording() {
        if(recording) {
            // Only asks the encoder to stop. isRecording keeps returning true until recordingDone
            // is called.
            morphEncoder.stopRecording();
        }
    }

    @Override
    public void disposePreview() {
        if (morphEncoder != null)
        {
            morphEncoder.dispose();
            morphEncoder = null;
        }
    }

    @Override
    public void disposePreview(Object encoder)
    {
        // Disposes only when the given encoder is still the current one, so cleanup from a
        // replaced encoder leaves the newer encoder running.
        if (morphEncoder != null && morphEncoder == encoder) {
            morphEncoder.dispose();
            morphEncoder = null;
        }
    }

    @Override
    public void recordingDone(String filePath)
    {
        // Besides a failed start, this is the only place that clears the recording flag, and it
        // also publishes the path returned by getLastVideoSavedToGallery.
        recording = false;
        lastVideoSavedToGallery = filePath;
    }

    @Override
    public void saveFrame() {
        // Cleared first, so that with no encoder or a failed file step, getLastFrameSavedToGallery
        // returns null and callers can tell that nothing was saved.
        lastFrameSavedToGallery = null;

        if(morphEncoder != null)
        {
            try {

                String filename = createImageFile().getAbsolutePath();
                morphEncoder.saveFrame(filename);

                // Set only after saveFrame returns. An IOException from createImageFile skips both
                // the save and this assignment.
                lastFrameSavedToGallery = filename;
            } catch (IOException e) {
                Log.d(TAG , "saveFrame threw exception: "+ (e.getMessage()!=null?e.getMessage():"NO MESSAGE"));

                e.printStackTrace();
            }

        }
    }

    @Override
    public String getLastVideoSavedToGallery() {
        return lastVideoSavedToGallery;
    }

    @Override
    public String getLastFrameSavedToGallery() {
        return lastFrameSavedToGallery;
    }

    @Override
    public void playVideo(String videoPath) {
        try {
            // A path outside the provider's configured roots makes getUriForFile throw; the catch
            // below logs it.
            Uri videoUri = FileProvider.getUriForFile(this, "com.drabelia.videofaceblender.provider", new File(videoPath));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(videoUri, "video/*");

            // Counts the apps that can view the video. If there are none, nothing starts and the
            // call returns silently; otherwise a chooser titled "Which video viewer?" is shown.
            boolean isIntentSafe = this.getPackageManager().queryIntentActivities(intent, 0).size() > 0;

            // Start an activity if it's safe
            if (isIntentSafe) {
                intent = Intent.createChooser(intent, "Which video viewer?");
                startActivity(intent);
            }

        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    @Override
    public void shareVideo(String videoPath) {
        try {
            Uri videoUri = FileProvider.getUriForFile(this, "com.drabelia.videofaceblender.provider", new File(videoPath));
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Video Face Blender");
            shareIntent.putExtra(Intent.EXTRA_TEXT, "Video by #VideoFaceBlender");
            // The content URI travels as EXTRA_STREAM with a read grant so the receiving app can
            // open it; the subject and text go along for apps that use them.
            shareIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
            shareIntent.setType("video/*");
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(shareIntent, "Where to share?"));
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    @Override
    public void showFrame(String framePath) {
        try {
            Uri photoUri = FileProvider.getUriForFile(this, "com.drabelia.videofaceblender.provider", new File(framePath));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The MIME type depends on whether ".png" appears anywhere in the path. Every other
            // path is opened as JPEG, which matches the .jpg names from createImageFile.
            if(framePath.contains(".png"))
            {
                intent.setDataAndType(photoUri, "image/png");
            }
            else
            {
                intent.setDataAndType(photoUri, "image/jpeg");
            }

            boolean isIntentSafe = this.getPackageManager().queryIntentActivities(intent, 0).size() > 0;

            // Start an activity if it's safe
            if (isIntentSafe) {
                intent = Intent.createChooser(intent, "Which photo viewer?");
                startActivity(intent);
            }

        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    @Override
    public void shareFrame(String framePath) {
        try {
            Uri photoUri = FileProvider.getUriForFile(this, "com.drabelia.videofaceblender.provider", new File(framePath));
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Video Face Blender");
            shareIntent.putExtra(Intent.EXTRA_TEXT, "Photo by #VideoFaceBlender");
            shareIntent.putExtra(Intent.EXTRA_STREAM, photoUri);
            // Uses the same ".png" test as showFrame to pick the MIME type of the shared image.
            if(framePath.contains(".png"))
            {
                shareIntent.setType("image/png");
            }
            else
            {
                shareIntent.setType("image/jpeg");
            }
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(shareIntent, "Where to share?"));
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    @Override
    public boolean isRecording() {
        return recording;
    }

    @Override
    public void initCamera(int cameraDirection) {
        // The old camera is released before a new one opens, so only one PreviewCamera is held at
        // a time.
        disposeCamera();
        // PreviewCamera reports a preview width of -1 when it fails to open. The camera is then
        // released at once, so prevCamera is null, the preview size getters return -1, and
        // startPreview fails.
        prevCamera = new PreviewCamera(this, cameraDirection);

        //Check if could not initialize camera, release
        if(prevCamera.getCameraPreviewWidth() == -1)
            disposeCamera();
    }

    @Override
    public void disposeCamera() {
        if(prevCamera != null) {
            prevCamera.dispose();
            prevCamera = null;
        }
    }

    @Override
    public int getCameraPreviewWidth()
    {
        // -1 also means "no camera", the same value PreviewCamera reports when it fails to open.
        if(prevCamera == null)
            return -1;
        return prevCamera.getCameraPreviewWidth();
    }

    @Override
    public int getCameraPreviewHeight() {
        if(prevCamera == null)
            return -1;

        return prevCamera.getCameraPreviewHeight();
    }

    @Override
    public int getDisplayRotation() {
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int width = dm.widthPixels;
        int height = dm.heightPixels;
        int orientation = 0;

        // Infers the device's natural orientation from the current size and rotation: a wide
        // screen at 0 or 180 degrees, or a tall one at 90 or 270, means the natural orientation is
        // landscape.
        boolean naturalLandscape = width > height
                ? rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180
                : rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270;

        // Devices whose natural orientation is portrait get a 90 degree offset
        if (!naturalLandscape) {
            orientation = 90;
        }

        // Adds the current rotation to the offset. For example, a portrait-natural phone at
        // ROTATION_90 gives 90 + 90 = 180, and at ROTATION_270 gives 90 + 270 = 360, which wraps
        // to 0. A landscape-natural device gives 0, 90, 180 or 270, and only the 270 case can
        // reach 360, so only it takes the modulo.
        switch (getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                orientation += 90;
                break;
            case Surface.ROTATION_180:
                orientation += 180;
                break;
            case Surface.ROTATION_270:
                orientation += 270;
                orientation %= 360;
                break;
            default:
                break;
        }

        return orientation;
    }

    @Override
    public void setConfigChangeListener(ConfigChangeListener listener) {
        configChangeListener = listener;
    }

    @Override
    public void defineFBOShaderSymbol(String symbol) {
        // A symbol change alters the shader source, so a live encoder reloads its effect shader.
        // Without an encoder the symbol simply stays defined in the builder singleton.
        FBOShaderBuilder.getInstance().defineSymbol(symbol);

        if(morphEncoder != null)
            morphEncoder.reloadEffectShader();
    }

    @Override
    public void defineFBOShaderControl(String symbolName, float value) {
        // A control only sets a value and does not trigger a reload, unlike symbol changes.
        FBOShaderBuilder.getInstance().defineShaderControl(symbolName,value);
    }

    @Override
    public void undefineFBOShaderSymbol(String symbol) {
        FBOShaderBuilder.getInstance().undefineSymbol(symbol);

        if(morphEncoder != null)
            morphEncoder.reloadEffectShader();
    }

    @Override
    public void defineOESShaderSymbol(String symbol) {
        // Same as the FBO case, but goes to the OES shader builder; a live encoder still reloads
        // its effect shader.
        OESShaderBuilder.getInstance().defineSymbol(symbol);

        if(morphEncoder != null)
            morphEncoder.reloadEffectShader();
    }

    @Override
    public void defineOESShaderControl(String symbolName, float value) {
        OESShaderBuilder.getInstance().defineShaderControl(symbolName,value);
    }

    @Override
    public void undefineOESShaderSymbol(String symbol) {
        OESShaderBuilder.getInstance().undefineSymbol(symbol);

        if(morphEncoder != null)
            morphEncoder.reloadEffectShader();
    }

    @Override
    public void setFxComponentManager(FxComponentManager fxComponentManager)
    {
        // The manager is not stored here; it reaches only the current encoder. A new encoder takes
        // SpriteFxBuilder's current managers in startPreview.
        if(morphEncoder != null) {
            morphEncoder.setFxComponentManager(fxComponentManager);
            Gdx.app.debug(TAG, "Set FxComponentManager");
        }
        else
        {
            Gdx.app.debug(TAG, "Can't set FxComponentManager, Morphencoder is null");
        }
    }

    @Override
    public void setFxOverlayComponentManager(FxComponentManager fxComponentManager)
    {
        // Like setFxComponentManager, the manager is not stored and reaches only the current
        // encoder.
        if(morphEncoder != null) {
            morphEncoder.setFxOverlayComponentManager(fxComponentManager);
            Gdx.app.debug(TAG, "Set FxOverlayComponentManager");
        }
        else
        {
            Gdx.app.debug(TAG, "Can't set FxOverlayComponentManager, Morphencoder is null");
        }
    }

    @Override
    public Object getOpenGLDrawSync()
    {
        // Returns one shared lock object, so every thread that synchronises on it uses the same
        // instance alongside the openGLDrawDone flag.
        return openGLDrawSync;
    }
    @Override
    public boolean getOpenGLDrawDone()
    {
        return openGLDrawDone;
    }

    @Override
    public void setOpenGLDrawDone(boolean done)
    {
        openGLDrawDone = done;
    }

    @Override
    public void initFirebaseAnalytics() {
    }

    @Override
    public void sendErrorEvent(String errorcode, String context) {
    }

    @Override
    public void sendExitEvent() {
    }

    @Override
    public void sendFeatureEvent(String featurecode, String context) {
    }

    @Override
    public void sendLoadEvent() {
    }

    @Override
    public void sendScreenEvent(String screen) {
    }

    @Override
    public void sendShareEvent() {
    }

    @Override
    public void sendStatusEvent(String statuscode, String context) {
    }
}
