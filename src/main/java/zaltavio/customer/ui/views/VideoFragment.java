/*
 * Plays a video from a path or URL in a VideoView with standard media controls. init stores the
 * address in the fragment arguments, and onCreateView reads it back, so fragments must be created
 * through init. The controls appear once the player has prepared the video.
 */
package zaltavio.customer.ui.views;

import android.app.Fragment;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.VideoView;

import gallalix.customer.R;

public class VideoFragment extends Fragment {

    /**
     * Keeps the address in the arguments bundle so it survives the fragment being recreated.
     */
    public static Fragment init (String videoUrl){
        Fragment fragment = new VideoFragment();
        Bundle args = new Bundle();
        args.putString("videoUrl", videoUrl);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView (@NonNull LayoutInflater inflater, ViewGroup container,
            Bundle savedInstance) {

        View view = inflater.inflate(R.layout.fragment_video, container, false);
        final MediaController mediaController = new MediaController(view.getContext());
        final VideoView videoView = view.findViewById(R.id.videoView);

        // The controller is anchored to the video view before it is attached, so its bar is placed
        // over the video.
        mediaController.setAnchorView(videoView);
        videoView.setVideoPath(getArguments().getString("videoUrl"));
        videoView.setMediaController(mediaController);

        // Shows the controls only after preparation, when playback can start from them.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mediaController.show();
            }
        });

        return view;
    }

}
