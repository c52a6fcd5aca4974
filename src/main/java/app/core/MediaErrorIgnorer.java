/*
 * Reports every MediaPlayer error as handled, which keeps MediaPlayer from calling its completion
 * listener afterwards.
 */
package app.core;

import android.media.MediaPlayer;

public class MediaErrorIgnorer implements MediaPlayer.OnErrorListener {

  public MediaErrorIgnorer(PlayerController selectedTrackIndices) {}

  @Override
  public boolean onError(MediaPlayer mp, int what, int extra) {
    return true;
  }

}
