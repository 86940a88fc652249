/*
 * Holds one FFT capture as raw bytes for a renderer to draw.
 */
package dj.djnamemixer.Activity;

/**
 * One capture of FFT data: pairs of real and imaginary parts, one pair a frequency.
 */
public class FFTData {

    public byte[] bytes;

    public FFTData(byte[] bytes) {
        this.bytes = bytes;
    }
}
