package apps.osh.mathforkids;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.View;

import com.plattysoft.leonids.ParticleSystem;

class MediaTools {

    //displays a little animation of confetti
    public static void startAnimation(Activity activity, int drawable, View view) {
        // Emits 150 particles for up to 3500 ms each with speeds 0.1 to 0.25, one burst from the
        // view.
        new ParticleSystem(activity, 150, drawable, Constants.ANIMATION_LENGTH)
                .setSpeedRange(0.1f, 0.25f)
                .oneShot(view, 150);
    }

    //create and start a media player to play sound
    @SuppressWarnings("SameParameterValue")
    public static void playAudio(Activity activity, int file, boolean isEnabled) {
        if (isEnabled) {
            // A new player is created each call and released when the sound ends.
            MediaPlayer mp = MediaPlayer.create(activity, file);
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    player.release();
                }
            });
            mp.start();
        }
    }

}
