/*
 * Each source call replaces the current MediaPlayer with a fresh one from newPlayer, so
 * mediaPlayer only ever holds the latest player. Three flags carry state across that swap.
 * prepared gates start, pause, isPlaying and stopPlayback. playWhenReady remembers the last start
 * or pause request until preparation ends. looping is copied onto each new player. The Surface
 * follows the texture: it is created when the texture becomes available, then detached and
 * released when the texture is destroyed, and it is attached to whichever player exists at either
 * moment.
 */
package jalverix.photomusic.slideshow.baselibs.view;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

/**
 * A TextureView that plays one video with a MediaPlayer (the pro page's and banners' looping
 * clips, the template preview). The player is prepared as soon as a source is set and draws once
 * the texture is available; start() before preparation plays when ready. A source that cannot be
 * opened is logged and leaves the view empty, as VideoView does.
 */
public class TextureVideoView extends TextureView implements TextureView.SurfaceTextureListener {
    private static final String TAG = "TextureVideoView";

    private MediaPlayer mediaPlayer;
    private Surface surface;
    private boolean prepared;
    private boolean playWhenReady;
    private boolean looping;

    public TextureVideoView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    public TextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    /**
     * newPlayer has already installed the player as mediaPlayer. A failure in setDataSource or
     * prepareAsync therefore goes to onOpenFailed, which releases that player and leaves
     * mediaPlayer null.
     */
    public void setVideoURI(Context context, Uri uri) {
        MediaPlayer player = newPlayer();
        try {
            player.setDataSource(context, uri);
            player.prepareAsync();
        } catch (Exception e) {
            onOpenFailed(player, e);
        }
    }

    public void setVideoUri(Context context, Uri uri) {
        setVideoURI(context, uri);
    }

    /** The descriptor is read at once, so the caller may close it when this returns. */
    public void setDataSource(AssetFileDescriptor fd) {
        MediaPlayer player = newPlayer();
        try {
            player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            player.prepareAsync();
        } catch (Exception e) {
            onOpenFailed(player, e);
        }
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(looping);
        }
    }

    public void start() {
        playWhenReady = true;
        // Before preparation only the flag is set, and the prepared listener then starts playback.
        // The isPlaying check skips the call on a player that is already running.
        if (mediaPlayer != null && prepared && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    public void pause() {
        playWhenReady = false;
        if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public boolean isPlaying() {
        return mediaPlayer != null && prepared && mediaPlayer.isPlaying();
    }

    /**
     * A stopped MediaPlayer must be prepared again before it can play, so prepared is cleared.
     * After this, start() only sets playWhenReady, and nothing plays until a new source is set.
     */
    public void stopPlayback() {
        playWhenReady = false;
        if (mediaPlayer != null && prepared) {
            mediaPlayer.stop();
            prepared = false;
        }
    }

    public void release() {
        releasePlayer();
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }

    /**
     * Releasing the old player first means at most one player exists. If the texture is already
     * up, the surface is attached at once; otherwise onSurfaceTextureAvailable attaches it later.
     */
    private MediaPlayer newPlayer() {
        releasePlayer();
        MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        player.setLooping(looping);
        if (surface != null) {
            player.setSurface(surface);
        }
        player.setOnPreparedListener(mp -> {
            // Ignores a callback from any player that is no longer current, so it cannot mark the
            // current one prepared or start it.
            if (mp != mediaPlayer) {
                return;
            }
            prepared = true;
            if (playWhenReady) {
                mp.start();
            }
        });
        player.setOnErrorListener((mp, what, extra) -> {
            Log.w(TAG, "playback error " + what + "," + extra);
            // Returning true marks the error as handled, so MediaPlayer does not go on to call an
            // OnCompletionListener. Clearing prepared turns start, pause and isPlaying into no-ops
            // or false until a new source is set.
            prepared = false;
            return true;
        });
        return player;
    }

    private void onOpenFailed(MediaPlayer player, Exception e) {
        Log.w(TAG, "cannot open video", e);
        // Compares by identity, so only the still-current player is released.
        if (player == mediaPlayer) {
            releasePlayer();
        }
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // prepared is cleared even when there was no player, so the flag never outlives the player
        // it described.
        prepared = false;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        surface = new Surface(surfaceTexture);
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // The player is detached before the surface is released, so it never holds a released
        // surface. Returning true lets TextureView release the SurfaceTexture itself.
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(null);
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
