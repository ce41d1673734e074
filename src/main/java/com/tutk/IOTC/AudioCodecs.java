package com.tutk.IOTC;

import com.tutk.codec.AudioEncoder;

/**
 * The camera's audio codecs.
 */
public class AudioCodecs {
    public final AudioEncoder encoder = new AudioEncoder();
}
