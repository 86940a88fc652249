/*
 * Holds one waveform capture as raw bytes for a renderer to draw.
 */
package dj.djnamemixer.Activity;

/**
 * One capture of waveform samples, one unsigned 8-bit sample a byte.
 */
public class AudioData {

    public byte[] bytes;

    public AudioData(byte[] bytes) {
        this.bytes = bytes;
    }
}
