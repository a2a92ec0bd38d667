/*
 * Runs a Media3 session service around one ExoPlayer, wrapped in a ForwardingPlayer that decides
 * who handles each transport command. Controllers that connected with the "downdog" hint drive the
 * player directly for play, pause and seek. Requests from any other controller go to the companion
 * callbacks, so other code can react in its own way. The service also points the session at the
 * app's launch intent on first connect, stops when the task is removed while idle, and logs player
 * errors.
 */
package com.evradex.client

import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import androidx.media3.common.ForwardingPlayer
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.SeekParameters
import androidx.media3.session.MediaSession
import androidx.media3.session.MediaSessionService
import com.evradex.client.singleton.Logger
import com.evradex.client.singleton.activity
import com.evradex.client.singleton.hasActivity

class PlaybackService : MediaSessionService(), MediaSession.Callback, Player.Listener {
    companion object {
        /**
         * Set by other code; when a callback is null, the matching command from a controller
         * without the hint is dropped.
         */
        var onPlay: (() -> Unit)? = null
        var onPause: (() -> Unit)? = null
        var onSeek: ((Double) -> Unit)? = null
        var onPrevious: (() -> Unit)? = null
        var onNext: (() -> Unit)? = null
    }

    /**
     * Created in onCreate and cleared in onDestroy; the forwarding player reads it to find the
     * controller behind each request.
     */
    private var session: MediaSession? = null
    override fun onCreate() {
        super.onCreate()
        // A tolerance of 100000 microseconds on each side lets ExoPlayer land up to 0.1 s from the
        // requested position.
        val player = ExoPlayer.Builder(this)
            .setSeekParameters(SeekParameters(100000L, 100000L))
            .build()
        player.addListener(this)
        // Controllers that connect with the "downdog" hint drive the player directly;
        // other requests are passed to the companion callbacks.
        session = MediaSession.Builder(
            this,
            object : ForwardingPlayer(player) {
                override fun seekToNext() {
                    // check throws IllegalStateException when a hinted controller asks for next,
                    // so only other controllers reach onNext.
                    check(session?.controllerForCurrentRequest?.connectionHints?.containsKey("downdog") != true)
                    onNext?.invoke()
                }

                // Previous and next are always reported as available, even when the wrapped player
                // has nothing to skip to.
                override fun isCommandAvailable(command: Int): Boolean =
                    super.isCommandAvailable(command) ||
                        command == Player.COMMAND_SEEK_TO_PREVIOUS ||
                        command == Player.COMMAND_SEEK_TO_NEXT

                // Media controllers read the commands as a set.
                override fun getAvailableCommands(): Player.Commands =
                    super.getAvailableCommands().buildUpon().addAll(Player.COMMAND_SEEK_TO_PREVIOUS, Player.COMMAND_SEEK_TO_NEXT).build()

                override fun seekToPrevious() {
                    check(session?.controllerForCurrentRequest?.connectionHints?.containsKey("downdog") != true)
                    onPrevious?.invoke()
                }

                override fun play() {
                    if (session?.controllerForCurrentRequest?.connectionHints?.containsKey("downdog") == true) {
                        super.play()
                        return
                    }
                    onPlay?.invoke()
                }

                override fun pause() {
                    if (session?.controllerForCurrentRequest?.connectionHints?.containsKey("downdog") == true) {
                        super.pause()
                        return
                    }
                    onPause?.invoke()
                }

                override fun seekTo(positionMs: Long) {
                    if (session?.controllerForCurrentRequest?.connectionHints?.containsKey("downdog") == true) {
                        super.seekTo(positionMs)
                        return
                    }
                    // Milliseconds become seconds for the callback; for example, 90500 ms is
                    // passed as 90.5.
                    onSeek?.invoke(positionMs / 1000.0)
                }
            }
        )
            .setCallback(this)
            .build()
    }

    /**
     * Every controller gets the same session, or null after onDestroy.
     */
    override fun onGetSession(controller: MediaSession.ControllerInfo): MediaSession? = session

    override fun onPostConnect(session: MediaSession, controller: MediaSession.ControllerInfo) {
        // Set only once, and only while an activity exists; falls back to the activity's own
        // intent when the package has no launch intent.
        if (session.sessionActivity == null && hasActivity) {
            val launchIntent = activity.packageManager?.getLaunchIntentForPackage(activity.packageName)
                ?: activity.activityIntent
            session.setSessionActivity(
                PendingIntent.getActivity(
                    this,
                    0,
                    launchIntent,
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // Android requires an explicit mutability flag from API 31, and
                        // FLAG_IMMUTABLE exists only from API 23.
                        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                    } else {
                        PendingIntent.FLAG_UPDATE_CURRENT
                    }
                )
            )
        }
        super.onPostConnect(session, controller)
    }

    override fun onDestroy() {
        // The player is released before the session that wraps it.
        session?.player?.release()
        session?.release()
        session = null
        super.onDestroy()
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        // Throws if the session has already been released.
        val player = session?.player!!
        if (!player.playWhenReady || player.mediaItemCount == 0 || player.playbackState == Player.STATE_ENDED) {
            // Stop the service if not playing, continue playing in the background
            // otherwise.
            stopSelf()
        }
    }

    override fun onPlayerError(error: PlaybackException) {
        Logger.logError("PlayerError", mapOf("error" to error.localizedMessage))
        super.onPlayerError(error)
    }

    /**
     * Called with null when an error clears, so only non-null errors are logged.
     */
    override fun onPlayerErrorChanged(error: PlaybackException?) {
        if (error != null) {
            Logger.logError("PlayerError", mapOf("error" to error.localizedMessage))
        }
        super.onPlayerErrorChanged(error)
    }
}
