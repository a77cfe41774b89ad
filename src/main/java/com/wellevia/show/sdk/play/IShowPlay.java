/*
 * Playback contract implemented by IjkShowPlay: start opens a url, and the other calls steer the
 * running stream.
 */
package com.wellevia.show.sdk.play;

import com.wellevia.show.sdk.exception.NoArtistException;

import java.io.IOException;

public interface IShowPlay {
    void start(String url) throws NoArtistException, IOException;

    void resume();

    void pause();

    void stop();

    boolean isPlaying();

    void setVolume(float volume);
}
