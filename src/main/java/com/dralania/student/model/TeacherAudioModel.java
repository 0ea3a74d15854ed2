/*
 * Holds an audio clip's url and its audio_length, kept as a string; toString prints both.
 */
package com.dralania.student.model;

import java.io.Serializable;

public class TeacherAudioModel implements Serializable {
    public String url;
    public String audio_length;

    @Override
    public String toString() {
        return "TeacherAudioModel [url=" + url + ", audio_length="
                + audio_length + "]";
    }

}
