/*
 * Settings entry that shows one image in the view with id preference_image, taken from a bitmap, a
 * drawable resource id or a URI. Each setter stores its source, clears the sources it replaces and
 * calls notifyChanged so the view is bound again. onBindView then picks the bitmap if set, else a
 * nonzero resource id, else the URI.
 */
package apps.osh.mathforkids;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class PreferenceImage extends Preference{
    private ImageView imageView;
    /**
     * Zero means no resource id is set.
     */
    private int resourceId = 0;
    /**
     * Default image until a setter runs; the string is built when this object is created, from the
     * package name MainActivity stores in onCreate.
     */
    private Uri uri = Uri.parse("android.resource://"
            +MainActivity.PACKAGE_NAME+"/drawable/correct_answer_v");
    private Bitmap bitmap = null;

    public PreferenceImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PreferenceImage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onBindView(View view){
        super.onBindView(view);
        imageView = view.findViewById(R.id.preference_image);
        // The image set last is shown: each setter clears the ones it replaces.
        if (bitmap != null)
            imageView.setImageBitmap(bitmap);
        else if (resourceId != 0)
            imageView.setImageResource(resourceId);
        else
            imageView.setImageURI(uri);
    }

    public void setImageUri(Uri uri){
        this.uri = uri;
        this.bitmap = null;
        this.resourceId = 0;
        notifyChanged();
    }
    public void setImageResourceId(int resourceId){
        this.resourceId = resourceId;
        this.bitmap = null;
        notifyChanged();
    }

    public void setImageBitmap(Bitmap b){
        this.bitmap = b;
        this.uri = null;
        this.resourceId = 0;
        notifyChanged();
    }
}
