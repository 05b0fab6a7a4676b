package apps.osh.mathforkids;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.provider.MediaStore;
import android.support.annotation.DrawableRes;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NavUtils;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.ActionBar;
import android.support.v7.preference.PreferenceManager;
import android.view.MenuItem;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SettingsActivity extends AppCompatPreferenceActivity
{
    /**
     * A false return vetoes the change, so the list keeps its old value.
     */
    private static Preference.OnPreferenceChangeListener sBindPreferenceSummaryToValueListener = new Preference.OnPreferenceChangeListener()
    {
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue)
        {
            // Reject choosing the custom image if no custom image has been picked yet
            if ((preference.getKey().equals(Constants.CORRECT_ANSWER_LIST_PREF)) &&
                    (newValue.equals(Constants.CORRECT_ANSWER_CUSTOM_IMAGE_FILE_NAME)) &&
                    !new ImageSaver(preference.getContext()).
                            setFileName(Constants.CORRECT_ANSWER_CUSTOM_IMAGE_THUMBNAIL_FILE_NAME).isFileExists())
            {
                Toast.makeText(preference.getContext(),
                        preference.getContext().getResources().getString(R.string.no_custom_image_picked),
                        Toast.LENGTH_LONG).show();

                return false;
            }
            else if ((preference.getKey().equals(Constants.WRONG_ANSWER_LIST_PREF)) &&
                    (newValue.equals(Constants.WRONG_ANSWER_CUSTOM_IMAGE_FILE_NAME)) &&
                    !new ImageSaver(preference.getContext()).
                            setFileName(Constants.WRONG_ANSWER_CUSTOM_IMAGE_THUMBNAIL_FILE_NAME).isFileExists())
            {
                Toast.makeText(preference.getContext(),
                        preference.getContext().getResources().getString(R.string.no_custom_image_picked),
                        Toast.LENGTH_LONG).show();

                return false;
            }

            String stringValue = newValue.toString();

            // List summaries are left as set elsewhere; only other preference types show the raw
            // value.
            if (!(preference instanceof ListPreference))
            {
                // For all preferences other than lists, set the summary to the value's
                // simple string representation.
                preference.setSummary(stringValue);
            }

            return true;
        }
    };

    // Save fragment instances to communicate
    GeneralPreferenceFragment mGeneralPreferenceFragmentInstance;

    /**
     * Helper method to determine if the device has an extra-large screen. For
     * example, 10" tablets are extra-large.
     */
    private static boolean isXLargeTablet(Context context)
    {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    /**
     * Binds a preference's summary to its value. More specifically, when the preference's value is changed, its summary (line of text below the preference title) is updated to reflect the value. The summary is also immediately updated upon calling this method.
     */
    private static void bindPreferenceSummaryToValue(Preference preference)
    {
        // Set the listener to watch for value changes.
        preference.setOnPreferenceChangeListener(sBindPreferenceSummaryToValueListener);

        // Trigger the listener immediately with the preference's current value.
        String defaultSummary = "";
        if (preference.getSummary() != null)
            defaultSummary = preference.getSummary().toString();

        // Runs the listener once with the stored value, or the current summary if nothing is
        // stored, so the summary is correct on first show.
        sBindPreferenceSummaryToValueListener.onPreferenceChange(preference, PreferenceManager.getDefaultSharedPreferences(preference.getContext()).getString(preference.getKey(), defaultSummary));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Show the Up button in the action bar.
        setupActionBar();

        // Theme style
        setTheme(R.style.PreferencesStyle);

        // The tag is what the fragment is looked up by on the next lines.
        getFragmentManager().beginTransaction().replace(android.R.id.content, new GeneralPreferenceFragment(), "GENERAL_PREFERENCES_TAG").commit();

        // get an instance of the fragment
        getFragmentManager().executePendingTransactions();
        mGeneralPreferenceFragmentInstance = (GeneralPreferenceFragment)getFragmentManager().findFragmentByTag("GENERAL_PREFERENCES_TAG");
    }

    /**
     * Set up the {@link android.app.ActionBar}, if the API is available.
     */
    private void setupActionBar()
    {
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null)
        {
            // Show the Up button in the action bar.
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                NavUtils.navigateUpFromSameTask(this);
                return true;
        }

        return super.onMenuItemSelected(featureId, item);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onIsMultiPane()
    {
        return isXLargeTablet(this);
    }

    /**
     * This method stops fragment injection in malicious applications.
     * Make sure to deny any unknown fragments here.
     */
    @Override
    protected boolean isValidFragment(String fragmentName)
    {
        // Only these fragment classes may be loaded by name through this activity.
        return PreferenceFragment.class.getName().equals(fragmentName) || GeneralPreferenceFragment.class.getName().equals(fragmentName);
    }

    // Forward permission results to the preference fragment
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The permission requests are made through the activity, so the results arrive here and
        // must be passed to the fragment.
        mGeneralPreferenceFragmentInstance.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * This fragment shows general preferences only. It is used when the "simplified" settings UI is displayed.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static class GeneralPreferenceFragment extends PreferenceFragment
    {
        /**
         * These codes serve both as permission request codes and as activity request codes, so
         * they tell the two images apart in every callback.
         */
        private static final int ACTION_PICK_CORRECT_ANSWER_IMAGE = Constants.PICK_CORRECT_ANSWER_IMAGE_REQUEST;
        private static final int ACTION_PICK_WRONG_ANSWER_IMAGE = Constants.PICK_WRONG_ANSWER_IMAGE_REQUEST;

        private PreferenceImage mCorrectAnswerPickImagePref;
        private PreferenceImage mWrongAnswerPickImagePref;
        private ListPreference mCorrectAnswerList;
        private ListPreference mWrongAnswerList;
        private Uri mCameraFileUri;

        private File mCameraFile = null;

        @Override
        public void onCreate(Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.pref_general);
            setHasOptionsMenu(true);

            // Bind the summaries of EditText/List/Dialog/Ringtone preferences to their values. When their values change, their summaries are updated to reflect the new value, per the Android Design guidelines.
            bindPreferenceSummaryToValue(findPreference(getResources().getString(R.string.correct_answer_list_pref)));
            bindPreferenceSummaryToValue(findPreference(getResources().getString(R.string.wrong_answer_list_pref)));

            // Events for Images picking
            mCorrectAnswerPickImagePref = (PreferenceImage) findPreference(Constants.CORRECT_ANSWER_PICK_IMAGE_PREF);
            mCorrectAnswerPickImagePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
            {
                @Override
                public boolean onPreferenceClick(Preference preference)
                {
                    pickImage(ACTION_PICK_CORRECT_ANSWER_IMAGE);

                    return true;
                }
            });

            // Set saved thumbnail in the preference icon
            Bitmap imageBitmap = new ImageSaver(getActivity()).
                    setFileName(Constants.CORRECT_ANSWER_CUSTOM_IMAGE_THUMBNAIL_FILE_NAME).
                    load();

            mCorrectAnswerPickImagePref.setImageBitmap(imageBitmap);

            // Events for Images picking
            mWrongAnswerPickImagePref = (PreferenceImage) findPreference(Constants.WRONG_ANSWER_PICK_IMAGE_PREF);
            mWrongAnswerPickImagePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
            {
                @Override
                public boolean onPreferenceClick(Preference preference)
                {
                    pickImage(ACTION_PICK_WRONG_ANSWER_IMAGE);

                    return true;
                }
            });

            // Set saved thumbnail in the preference icon
            imageBitmap = new ImageSaver(getActivity()).
                    setFileName(Constants.WRONG_ANSWER_CUSTOM_IMAGE_THUMBNAIL_FILE_NAME).
                    load();

            mWrongAnswerPickImagePref.setImageBitmap(imageBitmap);

            // Use in onActivityResult to set default value
            mCorrectAnswerList = (ListPreference) findPreference(Constants.CORRECT_ANSWER_LIST_PREF);
            mWrongAnswerList = (ListPreference) findPreference(Constants.WRONG_ANSWER_LIST_PREF);

            // Done once here, so the camera target file and its URI exist before any picker is
            // opened.
            createCameraFileUri();
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item)
        {
            int id = item.getItemId();
            if (id == android.R.id.home)
            {
                startActivity(new Intent(getActivity(), SettingsActivity.class));
                return true;
            }

            return super.onOptionsItemSelected(item);
        }

        private void createCameraFileUri()
        {
            //Define a file to store the image picked from camera
            try
            {
                // getExternalFilesDir may return null, which makes File use a relative path. Any
                // IOException from creating the file is ignored.
                mCameraFile = new File(getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES), Constants.CAMERA_IMAGE_PATH_NAME);
                mCameraFile.createNewFile();
            }
            catch (IOException e)
            {
                // Failure to create the file is ignored
            }

            if (mCameraFile != null)
            {
                // The authority must match a provider declared for the app, or getUriForFile
                // throws.
                mCameraFileUri = FileProvider.getUriForFile(getActivity(),
                        "com.example.android.fileprovider",
                        mCameraFile);
            }
        }

        private void pickImage(int actionID)
        {
            // Check if the permission is available
            if (ContextCompat.checkSelfPermission(getActivity(),
                    android.Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED)
            {
                // Both branches make the same request. The rationale is shown only after a denial,
                // in onRequestPermissionsResult.
                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                        android.Manifest.permission.READ_EXTERNAL_STORAGE))
                {
                    // Request the permission
                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE},
                            actionID);
                }
                else
                {
                    // No explanation needed
                    // Request the permission
                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE},
                            actionID);
                }
            }
            else
            {
                // Permission has already been granted
                startPickImageActivity(actionID);
            }
        }

        // This method is called from SettingsActivity
        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                               int[] grantResults)
        {
            switch (requestCode)
            {
                case ACTION_PICK_CORRECT_ANSWER_IMAGE:
                {
                    // If request is cancelled, result arrays are empty
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    {
                        // Permission was granted
                        startPickImageActivity(requestCode);
                    }
                    else
                    {
                        // Print the rationale to the user
                        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                                android.Manifest.permission.READ_EXTERNAL_STORAGE))
                        {
                            // Permission was denied
                            Snackbar mySnackbar = Snackbar.make(getActivity().findViewById(android.R.id.content),
                                    getResources().getString(R.string.permission_rationale), Snackbar.LENGTH_LONG);

                            mySnackbar.show();
                        }
                    }

                    return;
                }

                case ACTION_PICK_WRONG_ANSWER_IMAGE:
                {
                    // If request is cancelled, result arrays are empty
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    {
                        // Permission was granted
                        startPickImageActivity(requestCode);
                    }
                    else
                    {
                        // Print the rationale to the user
                        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                                android.Manifest.permission.READ_EXTERNAL_STORAGE))
                        {
                            // Permission was denied
                            Snackbar mySnackbar = Snackbar.make(getActivity().findViewById(android.R.id.content),
                                    getResources().getString(R.string.permission_rationale), Snackbar.LENGTH_LONG);

                            mySnackbar.show();
                        }
                    }

                    return;
                }
            }
        }

        private void startPickImageActivity(int actionRequested)
        {
            // Create picture intent
            Intent pickPhotoIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.INTERNAL_CONTENT_URI);
            pickPhotoIntent.setType("image/*");

            // Camera intent
            Intent pickCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            // The camera writes to the shared file, and its result then carries no data URI.
            pickCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraFileUri);

            Intent chooserIntent = Intent.createChooser(pickPhotoIntent,
                    getResources().getString(R.string.choose_image_source));
            // The camera is offered as an extra option alongside the gallery picker in the same
            // chooser.
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{pickCameraIntent});

            startActivityForResult(chooserIntent, actionRequested);
        }

        // Process the picked image
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data)
        {
            super.onActivityResult(requestCode, resultCode, data);

            SharedPreferences prefs = PreferenceManager.
                    getDefaultSharedPreferences(getActivity());
            SharedPreferences.Editor editor = prefs.edit();

            // Save it to the local internal storage
            if ((requestCode == ACTION_PICK_CORRECT_ANSWER_IMAGE ||
                    requestCode == ACTION_PICK_WRONG_ANSWER_IMAGE) &&
                    (resultCode == Activity.RESULT_OK))
            {
                int watermarkResource;

                if (requestCode == ACTION_PICK_CORRECT_ANSWER_IMAGE)
                {
                    watermarkResource = R.drawable.green_v_overlay;
                }
                else
                {
                    watermarkResource = R.drawable.red_x_overlay;
                }

                try
                {
                    String imagePath = "";
                    Uri imageUri = null;
                    Bitmap bmp = null;

                    if (data != null)
                    {
                        imageUri = data.getData();

                        if (imageUri != null)
                        {
                            // Create an overlay and save it
                            bmp = saveModifiedSelectedImage(imageUri, requestCode, watermarkResource);

                            imagePath = imageUri.toString();
                        }
                    }

                    // If picture is picked from camera, it's not going to have a data URI. (So check the URI first)
                    if (imageUri == null && mCameraFileUri != null)
                    {
                        bmp = saveModifiedSelectedImage(Uri.fromFile(mCameraFile), requestCode, watermarkResource);

                        // If it's picked from camera, we have to generate a the path then
                        // Because the same file is being used, an changes need to be detected
                        String currentTime = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                        imagePath = mCameraFile.getAbsolutePath() + "_" + currentTime;
                    }

                    // A null thumbnail means the image could not be decoded, and the preferences
                    // are left untouched.
                    if (bmp != null)
                    {
                        // Save the image path in preferences
                        if (requestCode == ACTION_PICK_CORRECT_ANSWER_IMAGE)
                        {
                            // Set the bitmap to the preferences button
                            mCorrectAnswerPickImagePref.setImageBitmap(bmp);
                            editor.putString(Constants.CORRECT_ANSWER_PICK_IMAGE_PREF, imagePath);
                            editor.apply();

                            // Set the default value of the list to Custom image, in case default is selected
                            mCorrectAnswerList.setValue(Constants.CORRECT_ANSWER_CUSTOM_IMAGE_FILE_NAME);
                        }
                        else if (requestCode == ACTION_PICK_WRONG_ANSWER_IMAGE)
                        {
                            // Set the bitmap to the preferences button
                            mWrongAnswerPickImagePref.setImageBitmap(bmp);
                            editor.putString(Constants.WRONG_ANSWER_PICK_IMAGE_PREF, imagePath);
                            editor.apply();

                            // Set the default value of the list to Custom image, in case default is selected
                            mWrongAnswerList.setValue(Constants.WRONG_ANSWER_CUSTOM_IMAGE_FILE_NAME);
                        }
                    }
                    else
                    {
                        // Display error. Only set the image if it's positively parsed
                        Toast.makeText(getActivity(),
                                getResources().getString(R.string.invalid_image_file),
                                Toast.LENGTH_LONG).show();
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    Toast.makeText(getActivity(),
                            getResources().getString(R.string.invalid_image_file),
                            Toast.LENGTH_LONG).show();
                }
            }
        }

        public Bitmap saveModifiedSelectedImage(Uri imageUri, int requestCode, @DrawableRes int watermarkResource)
        {
            // Create two bitmaps, one for the default pref image and one for a thumbnail
            // Set the big one first so we can recycle it
            Bitmap bmpOverlay = BitmapTools.bitmapResizeOverlay(getActivity(), imageUri, Constants.CUSTOM_IMAGE_MAX_WIDTH, Constants.CUSTOM_IMAGE_MAX_HEIGHT, watermarkResource);
            // An image that can't be loaded leaves the saved files as they are
            if (bmpOverlay == null)
                return null;
            Bitmap bmpThumb = BitmapTools.bitmapResize(getActivity(), imageUri, Constants.THUMBNAIL_MAX_WIDTH, Constants.THUMBNAIL_MAX_HEIGHT);

            switch (requestCode)
            {
                case ACTION_PICK_CORRECT_ANSWER_IMAGE:

                    new ImageSaver(getActivity()).
                            setFileName(Constants.CORRECT_ANSWER_CUSTOM_IMAGE_FILE_NAME).
                            save(bmpOverlay);

                    // The thumbnail file is what the list listener checks for, so it also acts as
                    // the flag that a custom image exists.
                    new ImageSaver(getActivity()).
                            setFileName(Constants.CORRECT_ANSWER_CUSTOM_IMAGE_THUMBNAIL_FILE_NAME).
                            save(bmpThumb);
                    break;

                case ACTION_PICK_WRONG_ANSWER_IMAGE:

                    new ImageSaver(getActivity()).
                            setFileName(Constants.WRONG_ANSWER_CUSTOM_IMAGE_FILE_NAME).
                            save(bmpOverlay);

                    new ImageSaver(getActivity()).
                            setFileName(Constants.WRONG_ANSWER_CUSTOM_IMAGE_THUMBNAIL_FILE_NAME).
                            save(bmpThumb);
                    break;

                default:
                    break;
            }

            // Free the big bitmap, only the thumbnail is returned
            bmpOverlay.recycle();
            return bmpThumb;
        }
    }
}
